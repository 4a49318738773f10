/*
 * Holds the best scores seen for one edition found by a local search: an edition score, and the
 * score and id of its highest-scoring version. Each score is replaced only when a new one is
 * strictly higher. The overall score is the larger of the two, and the hit is identified by its
 * edition.
 */
package pl.welrelix.dlibra.search.local;

import pl.welrelix.dlibra.metadata.EditionId;
import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.metadata.VersionId;
import pl.welrelix.dlibra.search.AbstractSearchHit;

public class LocalSearchHit extends AbstractSearchHit {
	private static final long serialVersionUID = 3273992023795898656L;

	private float versionScore = 0.0f;

	private float editionScore = 0.0f;

	private VersionId versionId = null;

	private EditionId editionId = null;

	public LocalSearchHit(EditionId ediId) {
		editionId = ediId;
	}

	public EditionId getEditionId() {
		return editionId;
	}

	public VersionId getVersionId() {
		return versionId;
	}

	public void setEditionScore(float score) {
		if (score > editionScore)
			editionScore = score;
	}

	public float getScore() {
		return Math.max(versionScore, editionScore);
	}

	public float getVersionScore() {
		return versionScore;
	}

	public float getEditionScore() {
		return editionScore;
	}

	public void setVersionScore(VersionId verId, float score) {
		if ((score > versionScore) && (verId != null)) {
			versionId = verId;
			versionScore = score;
		}
	}

	/**
	 * Returns the version id only when the version outscored the edition; a tie, such as both at
	 * 0.5, gives null.
	 */
	public VersionId getBestVersionId() {
		VersionId ret = null;
		if (editionScore < versionScore) {
			ret = versionId;
		}
		return ret;
	}

	@Override
	public ElementId getElementId() {
		return editionId;
	}

	public void setScore(float score) {
		setEditionScore(score);
	}
}
