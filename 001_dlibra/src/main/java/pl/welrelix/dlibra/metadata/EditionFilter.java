/*
 * Query filter for editions that adds a state mask, image and main-version flags, a creator, a
 * list of collections and an external id to the ids held by InputFilter. Setters other than
 * setFilterCollections return the filter for chaining. Equality compares every one of these fields
 * after the parent-class check.
 */
package pl.welrelix.dlibra.metadata;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.common.InputFilter;
import pl.welrelix.dlibra.user.UserId;

public class EditionFilter extends InputFilter {

	/**
	 * Bit mask of Edition state flags; the default ALL_STATES admits every state.
	 */
	private int editionState = Edition.ALL_STATES;

	private boolean includeImage = false;

	private boolean mainVersion;

	private UserId creator = null;

	private List<Id> filterCollections = null;
	
	private String externalId;

	public EditionFilter() {
		super();
	}

	public EditionFilter(EditionId id) {
		super(id);
	}

	public EditionFilter(List<EditionId> ids) {
		super(new ArrayList<Id>(ids));
	}

	/**
	 * Returns the first id, or null when the filter holds none.
	 */
	public EditionId getEditionId() {
		List<? extends Id> ids = getIds();
		if (ids.size() > 0)
			return (EditionId) ids.get(0);
		else
			return null;
	}

	public boolean getIncludeImage() {
		return includeImage;
	}

	public EditionFilter setIncludeImage(boolean include) {
		this.includeImage = include;
		return this;
	}

	public boolean getMainVersion() {
		return mainVersion;
	}

	public EditionFilter setMainVersion(boolean mainVersion) {
		this.mainVersion = mainVersion;
		return this;
	}

	public int getEditionState() {
		return editionState;
	}

	public EditionFilter setEditionState(int editionState) {
	    this.editionState = editionState;
	    return this;
	}

	public UserId getCreator() {
		return creator;
	}

	public EditionFilter setCreator(UserId creator) {
		this.creator = creator;
		return this;
	}

	/**
	 * Returns a new empty list while none is set, so items added to that list are not kept.
	 */
	public List<Id> getFilterCollections() {
		return filterCollections != null ? filterCollections : new ArrayList<Id>();
	}

	public void setFilterCollections(List<Id> filterCollections) {
		this.filterCollections = filterCollections;
	}
	
	public String getExternalId() {
		return externalId;
	}

	public EditionFilter setExternalId(String externalId) {
		this.externalId = externalId;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if(! super.equals(o))
			return false;
		if(this == o)
			return true;
		if(o == null)
			return false;
		if(! getClass().equals(o.getClass()))
			return false;

		EditionFilter other = (EditionFilter) o;

		if(includeImage != other.includeImage)
			return false;
		if(editionState != other.editionState)
			return false;
		if(mainVersion != other.mainVersion)
			return false;
		// Collections are compared through the getter, so a null list equals an empty one.
		if(!ObjectUtils.equals(externalId, other.externalId) || !getFilterCollections().equals(other.getFilterCollections()))
			return false;

		// Creators match when both are null or equal; this branch is empty, so any mismatch falls
		// to the else and returns false.
		if((creator == null) && (other.creator == null)
				|| (creator != null) && creator.equals(other.creator)
				|| (other.creator != null) && other.creator.equals(creator))
		{
		}
		else
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		HashCodeBuilder hc = new HashCodeBuilder();
		hc.append(editionState);
		hc.append(includeImage);
		hc.append(mainVersion);
		hc.append(creator);
		return hc.toHashCode();
	}

}
