/*
 * Query filter for library collections that extends the parent-based filter. It adds edition and
 * publication states, a group status, a date range, a directory, and flags for inherited results,
 * image presence and image inclusion. Each constructor assigns every field, but the defaults
 * differ. The no-argument form matches all edition and publication states. The id-list form
 * matches only published editions and actual publications. The single-id form matches published
 * editions with any publication state. Setters return this so calls can be chained, and equals and
 * hashCode both cover every field declared here.
 */
package pl.welrelix.dlibra.metadata;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.common.ParentFilter;

public class LibCollectionFilter extends ParentFilter {

    /**
     * Separate from hasImage, with its own getter and setter; both flags take part in equals and
     * hashCode.
     */
    private boolean includeImage;

    /**
     * Declared as an int, unlike the byte publication fields. It starts as Edition.ALL_STATES or
     * Edition.PUBLISHED depending on the constructor.
     */
    private int editionState;

    /**
     * Both dates are cloned on the way in and on the way out. Mutating a Date passed to or
     * returned by the filter therefore leaves the filter unchanged.
     */
    private Date fromDate;

    private Date toDate;

    private byte publicationState;
    
    private byte publicationGroupStatus;

    private boolean inherited;

    private DirectoryId directoryId;
    
    private boolean hasImage;
    
    public LibCollectionFilter() {
        super();
        editionState = Edition.ALL_STATES;
        publicationState = Publication.PUB_STATE_ALL;
        publicationGroupStatus = Publication.PUB_GROUP_ALL;
        directoryId = null;
        fromDate = null;
        toDate = null;
        inherited = false;
        hasImage = false;
        // includeImage is the only field set through its setter, which simply assigns the value
        // and returns this.
        setIncludeImage(false);
    }


    public LibCollectionFilter(List<LibCollectionId> ids) {
        // The id list is copied, and a null list throws NullPointerException.
        super(new ArrayList<LibCollectionId>(ids));
        editionState = Edition.PUBLISHED;
        publicationState = Publication.PUB_STATE_ACTUAL;
        publicationGroupStatus = Publication.PUB_GROUP_ALL;
        directoryId = null;
        fromDate = null;
        toDate = null;
        inherited = false;
        hasImage = false;
        setIncludeImage(false);
    }


    public LibCollectionFilter(LibCollectionId id) {
        // A single id with no parent.
        this(id, null);
    }


    public LibCollectionFilter(LibCollectionId id, LibCollectionId parentId) {
        super(id, parentId);
        editionState = Edition.PUBLISHED;
        publicationState = Publication.PUB_STATE_ALL;
        publicationGroupStatus = Publication.PUB_GROUP_ALL;
        directoryId = null;
        fromDate = null;
        toDate = null;
        inherited = false;
        hasImage = false;
        setIncludeImage(false);
    }


    public LibCollectionId getLibCollectionId() {
        List<? extends Id> ids = getIds();

        // Returns the first id when several were given, or null when the list is empty.
        if (ids.size() > 0)
            return (LibCollectionId) ids.get(0);

        return null;
    }


    public LibCollectionId getParentId() {
        // Narrows the inherited parent id to LibCollectionId. A parent held as another id type
        // would fail with ClassCastException.
        return (LibCollectionId) super.getParentId();
    }


    public DirectoryId getDirectoryId() {
        return directoryId;
    }


    public LibCollectionFilter setDirectoryId(DirectoryId directoryId) {
        this.directoryId = directoryId;
        return this;
    }


    public byte getPublicationState() {
        return publicationState;
    }


    public LibCollectionFilter setPublicationState(byte publicationState) {
        this.publicationState = publicationState;
        return this;
    }


    public int getEditionState() {
        return editionState;
    }


    public LibCollectionFilter setEditionState(int editionState) {
        this.editionState = editionState;
        return this;
    }


    public Date getFromDate() {
        return (fromDate != null) ? (Date) fromDate.clone() : null;
    }


    public LibCollectionFilter setFromDate(Date fromDate) {
        // A null argument is ignored rather than clearing the field, so a start date once set
        // stays until another date replaces it. setToDate behaves the same way.
        if (fromDate != null)
            this.fromDate = (Date) fromDate.clone();

        return this;
    }


    public Date getToDate() {
        return (toDate != null) ? (Date) toDate.clone() : null;
    }


    public LibCollectionFilter setToDate(Date toDate) {
        if (toDate != null)
            this.toDate = (Date) toDate.clone();

        return this;
    }


    public boolean getInherited() {
        return inherited;
    }


    public LibCollectionFilter setInherited(boolean inherited) {
        this.inherited = inherited;
        return this;
    }


    public boolean hasImage() {
        return hasImage;
    }


    public LibCollectionFilter setHasImage(boolean hasImage) {
        this.hasImage = hasImage;
        return this;
    }


    public LibCollectionFilter setIncludeImage(boolean includeImage) {
        this.includeImage = includeImage;
        return this;
    }


    public boolean getIncludeImage() {
        return includeImage;
    }


    public byte getPublicationGroupStatus() {
        return publicationGroupStatus;
    }


    public LibCollectionFilter setPublicationGroupStatus(byte publicationGroupStatus) {
        this.publicationGroupStatus = publicationGroupStatus;
        return this;
    }


    @Override
    public boolean equals(Object obj) {
        // The superclass must agree first. The null-safe blocks for the directory and dates count
        // two nulls as equal and otherwise defer to the fields' own equals.
        if (!super.equals(obj))
            return false;
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!getClass().equals(obj.getClass()))
            return false;
        final LibCollectionFilter other = (LibCollectionFilter) obj;
        if (editionState != other.editionState)
            return false;
        if (inherited != other.inherited)
            return false;
        if (hasImage != other.hasImage)
            return false;

        if (getIncludeImage() != other.getIncludeImage())
            return false;
        if (publicationGroupStatus != other.publicationGroupStatus)
            return false;
        if (publicationState != other.publicationState)
            return false;
        if (!((this.directoryId == null && other.directoryId == null)
                || (this.directoryId != null && this.directoryId.equals(other.directoryId)) || (other.directoryId != null && other.directoryId
                .equals(this.directoryId))))
            return false;
        if (!((this.fromDate == null && other.fromDate == null) || (this.fromDate != null && this.fromDate.equals(other.fromDate)) || (other.fromDate != null && other.fromDate
                .equals(this.fromDate))))
            return false;
        if (!((this.toDate == null && other.toDate == null) || (this.toDate != null && this.toDate.equals(other.toDate)) || (other.toDate != null && other.toDate
                .equals(this.toDate))))
            return false;
        return true;
    }


    @Override
    public int hashCode() {
        // Hashes the nine fields declared here but not the superclass state. Equal filters still
        // hash alike.
        HashCodeBuilder hc = new HashCodeBuilder();
        hc.append(directoryId);
        hc.append(inherited);
        hc.append(editionState);
        hc.append(fromDate);
        hc.append(toDate);
        hc.append(publicationState);
        hc.append(publicationGroupStatus);
        hc.append(hasImage);
        hc.append(getIncludeImage());

        return hc.toHashCode();
    }

}
