/*
 * Holds the criteria used to select publications: ids and a parent id inherited from ParentFilter,
 * plus masks for edition state, group status, publication state and association type, an image
 * flag and optional publishing-date bounds. The defaults use the ALL masks, so a new filter
 * narrows nothing on those fields. The mask and image setters return this so calls can be chained.
 * The date setters return nothing.
 */
package pl.welrelix.dlibra.metadata;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.common.ParentFilter;

public class PublicationFilter extends ParentFilter {
	private int editionState = Edition.ALL_STATES;

	/**
	 * The default 0xF combines all four group bits: ROOT 1, MID 2, NORMAL 4 and LEAF 8.
	 */
	private byte groupStatus = Publication.PUB_GROUP_ALL;
	
	/**
	 * The default 0xF combines the ACTUAL 1, DELETED 2, PERMANENT_DELETED 4 and PLANNED 8 state
	 * bits.
	 */
	private byte publicationState = Publication.PUB_STATE_ALL;
	
	/**
	 * The default is DIRECT 1 | INHERITED 2 | INDIRECT 4, giving 7.
	 */
	private byte assocType = Publication.PUB_ASSOC_ALL;
	
	private boolean includeImage = false;

	private Date fromPublishingDate = null;

	private Date toPublishingDate = null;	
	
	public PublicationFilter() {
		super();
	}

	public PublicationFilter(final PublicationId id) {
		this(id, null);
	}

	public PublicationFilter(final PublicationId id,
			final PublicationId parentId) {
		super(id, parentId);
	}

	public PublicationFilter(List<PublicationId> ids) {
		this(ids, Edition.ALL_STATES);
	}

	/**
	 * The list is copied, so later changes to the caller's list do not alter this filter; a null
	 * list is passed on as null.
	 */
	public PublicationFilter(List<PublicationId> ids, int ediState) {
		super(ids == null ? null : new ArrayList<PublicationId>(ids));
		editionState = ediState;
	}

	public byte getPublicationState() {
		return publicationState;
	}

	public PublicationFilter setPublicationState(byte publicationState) {
		this.publicationState = publicationState;
		return this;
	}

	public boolean getIncludeImage() {
		return includeImage;
	}

	public PublicationFilter setIncludeImage(boolean includeImage) {
		this.includeImage = includeImage;
		return this;
	}
	
	public int getEditionState() {
		return editionState;
	}

	public PublicationFilter setEditionState(int editionState) {
		this.editionState = editionState;
		return this;
	}

	public byte getGroupStatus() {
		return groupStatus;
	}

	public PublicationFilter setGroupStatus(byte groupStatus) {
		this.groupStatus = groupStatus;
		return this;
	}
	
	public byte getAssocType() {
		return assocType;
	}
	
	public PublicationFilter setAssocType(byte assocType) {
		this.assocType = assocType;
		return this;
	}
	
	/**
	 * Only the first id is returned, cast to PublicationId; an empty id list yields null.
	 */
	public PublicationId getPublicationId() {
		List<? extends Id> ids = getIds();
		if(ids.size() > 0) {
			return (PublicationId) ids.get(0);
		} else {
			return null;
		}
	}

	/**
	 * If not null, the filter will accept only publications that have
	 * publishing date later then (or equal to) the given one.
	 * 
	 * @return the lower bound of the publishing date
	 */
	public Date getFromPublishingDate() {
		return fromPublishingDate;
	}

	public void setFromPublishingDate(Date fromPublishingDate) {
		this.fromPublishingDate = fromPublishingDate;
	}

	/**
	 * If not null, the filter will accept only publications that have
	 * publishing date earlier then (or equal to) the given one.
	 * 
	 * @return the upper bound of the publishing date
	 */
	public Date getToPublishingDate() {
		return toPublishingDate;
	}

	public void setToPublishingDate(Date toPublishingDate) {
		this.toPublishingDate = toPublishingDate;
	}	

	@Override
	public boolean equals(Object obj) {
		// The inherited criteria must match before this class's own fields are compared.
		if (!super.equals(obj)) {
			return false;
		}

		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (!getClass().equals(obj.getClass())) {
			return false;
		}

		final PublicationFilter filter = (PublicationFilter) obj;

		if (editionState != filter.editionState) {
			return false;
		}

		if (assocType != filter.assocType) {
			return false;
		}

		if (groupStatus != filter.groupStatus) {
			return false;
		}

		if (publicationState != filter.publicationState) {
			return false;
		}

		if (includeImage != filter.includeImage) {
			return false;
		}
		// ObjectUtils.equals treats two nulls as equal, so two filters with no bound set still
		// match.
		if (!ObjectUtils.equals(fromPublishingDate, filter.fromPublishingDate) || !ObjectUtils.equals(toPublishingDate, filter.toPublishingDate)) {
			return false;
		}
		
		return true;
	}

	@Override
	public int hashCode() {
		// Only five fields feed the hash. The dates are left out, but equal filters still hash
		// alike because those five fields must match.
		HashCodeBuilder hc = new HashCodeBuilder();
		hc.append(includeImage);
		hc.append(groupStatus);
		hc.append(editionState);
		hc.append(assocType);
		hc.append(publicationState);
		return hc.toHashCode();
	}
}
