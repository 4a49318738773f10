/*
 * Carries a collection of ids together with four counts of related values, editions, directories
 * and publications, each starting at zero. The ids are fixed by the constructor and kept as the
 * given reference, while the counts are filled in afterwards through setters.
 */
package pl.welrelix.dlibra.metadata;

import java.io.Serializable;
import java.util.Collection;

import pl.welrelix.dlibra.common.Id;

public class AssociationInfo implements Serializable {

	/**
	 * No setter exists, so this is only ever the collection passed to the constructor.
	 */
	private Collection<? extends Id> ids = null;

	private long valuesCount = 0;

	private long editionsCount = 0;

	private long directoriesCount = 0;

	private long publicationsCount = 0;

	public AssociationInfo(Collection<? extends Id> ids) {
		this.ids = ids;
	}

	public long getDirectoriesCount() {
		return directoriesCount;
	}

	public void setDirectoriesCount(long directoriesCount) {
		this.directoriesCount = directoriesCount;
	}

	public long getEditionsCount() {
		return editionsCount;
	}

	public void setEditionsCount(long editionsCount) {
		this.editionsCount = editionsCount;
	}

	public long getValuesCount() {
		return valuesCount;
	}

	public void setValuesCount(long valuesCount) {
		this.valuesCount = valuesCount;
	}

	public Collection<? extends Id> getIds() {
		return ids;
	}

	public long getPublicationsCount() {
		return publicationsCount;
	}

	public void setPublicationsCount(long publicationsCount) {
		this.publicationsCount = publicationsCount;
	}
}
