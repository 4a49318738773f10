package pl.welrelix.dlibra.search.local;

import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.search.AbstractSearchHit;

/**
 * This class is local search implementation for Publication search hit
 * 
 */
public class PublicationSearchHit extends AbstractSearchHit {
	private static final long serialVersionUID = -7795155483557840439L;

	private float score = 0.0f;

	private PublicationId publicationId = null;

	private long count = 0;

	/**
	 * Creates new PublicationSearchHit
	 * 
	 * @param pubId
	 */
	public PublicationSearchHit(PublicationId pubId) {
		publicationId = pubId;
	}

	/**
	 * Gets the publication id
	 * 
	 * @return the publication id
	 */
	public PublicationId getPublicationId() {
		return publicationId;
	}

	/**
	 * Sets the score
	 * 
	 * @param s
	 */
	public void setScore(float s) {
		// Keeps the maximum seen. Starting at 0, negative scores are never stored.
		if (s > score)
			score = s;
	}

	/**
	 * Gets the score
	 * 
	 * @return the score
	 */
	public float getScore() {
		return score;
	}

	/**
	 * Gets the element id
	 * 
	 * @return the element id
	 */
	@Override
	public ElementId getElementId() {
		return publicationId;
	}

	/**
	 * Gets the count
	 * 
	 * @return the count
	 */
	public long getCount() {
		return count;
	}

	/**
	 * Increase the result count
	 * 
	 * @param inc
	 *            the value to increase
	 */
	public void increaseCount(long inc) {
		// Adds to the running total. A negative inc lowers it.
		count += inc;
	}
}
