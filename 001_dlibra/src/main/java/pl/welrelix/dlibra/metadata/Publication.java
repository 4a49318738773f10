package pl.welrelix.dlibra.metadata;

import java.util.Date;

import pl.welrelix.dlibra.common.Info;

/**
 * Database publication entity. The class represents publications in the
 * database.
 * 
 */
public class Publication extends IllustratedElement {
    public static final byte TYPE = 2;

    private static final long serialVersionUID = -682074204872085827L;

    /** Main file id attribute */
    protected static final String MAIN_FILE_ID = "main_file_id";

    /** Is publication secured attribute */
    protected static final String PUB_SECURED = "publication_secured";

    /** Parent publication id attribute */
    protected static final String PUB_PARENT_PUB_ID = "pub_parent_pub_id";

    /** Publication position attribute */
    protected static final String PUB_POSITION = "pub_position";

    protected static final String PUB_GROUP_STATUS = "pub_group_status";

    protected static final String PUB_STATE = "pub_state";

    private static final String PUB_MODIFICATION_TIME = "pub_modification_time";

    private static final String PUB_PUBLISHING_TIME = "pub_publishing_time";

    protected static final String PUB_DELETE_DATE = "pub_delete_date";

    protected static final String PUB_DELETE_REASON = "pub_delete_reason";

    protected static final String PUB_VOTE_FOR = "pub_vote_for";

    protected static final String PUB_VOTE_AGAINST = "pub_vote_against";

    /**
     * Publication-specific keys
     */
    private static final String[] NEW_GKEYS;

    static {
        // Every key used by this class's accessors appears in this list, which is passed to the
        // superclass at construction.
        NEW_GKEYS = new String[] { MAIN_FILE_ID, PUB_SECURED, PUB_PARENT_PUB_ID, PUB_POSITION, PUB_GROUP_STATUS, PUB_STATE,
                PUB_MODIFICATION_TIME, PUB_DELETE_DATE, PUB_DELETE_REASON, PUB_VOTE_FOR, PUB_VOTE_AGAINST, PUB_PUBLISHING_TIME };
    }

    /**
     * Publication's root publication group: meaning, that it is appertant in
     * the hierarchy of publications to some root group
     */
    public static final byte PUB_GROUP_ROOT = 1;

    /**
     * Publication's interior publication group
     */
    public static final byte PUB_GROUP_MID = 2;

    /**
     * Publication's solitary publication: meaning the publication is standalone
     */
    public static final byte PUB_NORMAL = 4;

    /**
     * Publication's leaf publication group
     */
    public static final byte PUB_GROUP_LEAF = 8;

    /**
     * Mask for all group types
     */
    public static final byte PUB_GROUP_ALL = 0xF;

    /**
     * Publication's actual state
     */
    public static final byte PUB_STATE_ACTUAL = 1;

    /**
     * Publication's deleted state
     */
    public static final byte PUB_STATE_DELETED = 2;
    /**
     * Publication's permanently deleted state
     */
    public static final byte PUB_STATE_PERMANENT_DELETED = 4;
    /**
     * Publication's planned state
     */
    public static final byte PUB_STATE_PLANNED = 8;

    /**
     * Mask for all states
     */
    public static final byte PUB_STATE_ALL = 0xF;

    /**
     * Specifies that a publication is associated with a collecion using
     * {@link SourceAssociations source association}.
     */
    public static final byte PUB_ASSOC_DIRECT = 1;

    /**
     * Specifies that a publication is associated with a collecion using
     * {@link ProcessingProfilesAssociations processing association}.
     */
    public static final byte PUB_ASSOC_INHERITED = 2;

    /**
     * Specifies that a publication is associated with a collection using its
     * group status.
     */
    public static final byte PUB_ASSOC_INDIRECT = 4;

    /**
     * Indicates that a collection can be associated with the publication using
     * its group status, or using {@link SourceAssociations a source}
     * association, or using {@link ProcessingProfilesAssociations a processing
     * association}.
     */
    public static final byte PUB_ASSOC_ALL = PUB_ASSOC_DIRECT | PUB_ASSOC_INHERITED | PUB_ASSOC_INDIRECT;

    public Publication(final DirectoryId parentId) {
        this(null, parentId);
    }

    @Override
    public PublicationId getId() {
        return (PublicationId) super.getId();
    }

    public Publication(final PublicationId id, final DirectoryId parentId) {
        this(id, parentId, null);
    }

    public Publication(final PublicationId id, final DirectoryId parentId, final String languageName) {
        // Declares the publication-specific keys that the getters and setters below read and
        // write.
        super(Publication.NEW_GKEYS, null, id, parentId, languageName);
        // These defaults matter: getPosition, getGroupStatus, getState and isSecured unbox the
        // stored value and would throw NullPointerException if it had never been set.
        setPosition(0);
        setGroupStatus(Publication.PUB_NORMAL);
        setState(Publication.PUB_STATE_ACTUAL);
        setSecured(false);
    }

    /**
     * Sets the main file id of the publication
     * 
     * @param fileId
     *            Id of the main file of the publication
     */
    public void setMainFileId(final FileId fileId) {
        setG(Publication.MAIN_FILE_ID, fileId);
    }

    /**
     * Gets the id of the main file
     * 
     * @return Id of the main file of the publication
     */
    public FileId getMainFileId() {
        return (FileId) getG(Publication.MAIN_FILE_ID);
    }

    /**
     * Sets the information if the publication is secured
     * 
     * @param value
     *            true if publication is secured
     */
    public void setSecured(final boolean value) {
        setG(Publication.PUB_SECURED, value);
    }

    public boolean isSecured() {
        // This unboxes, so a null stored under this key throws NullPointerException.
        return (Boolean) getG(Publication.PUB_SECURED);
    }

    @Override
    public Info getInfo() {
        // The info subtype follows the state. Position and group status are copied for planned,
        // actual and deleted publications.
        if (getState() == Publication.PUB_STATE_PLANNED) {
            PlannedPublicationInfo info = new PlannedPublicationInfo(getId(), getName(), getNotes());
            info.setPosition(getPosition());
            info.setStatus(getGroupStatus());
            return info;
        } else if (getState() == Publication.PUB_STATE_ACTUAL) {
            AbstractPublicationInfo info = null;
            // Standalone and group-leaf publications become PublicationInfo, whose statusOk
            // accepts exactly those two. Root and mid groups become GroupPublicationInfo.
            if (getGroupStatus() == Publication.PUB_NORMAL || getGroupStatus() == Publication.PUB_GROUP_LEAF) {
                info = new PublicationInfo(getId(), getName());
                info.setPosition(getPosition());
                info.setStatus(getGroupStatus());
            } else {
                info = new GroupPublicationInfo(getId(), getName(), getGroupStatus(), getPosition());
            }
            return info;
        } else if (getState() == Publication.PUB_STATE_DELETED) {
            LightDeletedPublicationInfo info = new LightDeletedPublicationInfo(getId(), getName(), getNotes());
            info.setPosition(getPosition());
            info.setStatus(getGroupStatus());
            return info;
        } else {
            // Permanently deleted is the only state left here. Its info carries neither position
            // nor group status.
            return new PublicationInfo(getId(), getName());
        }

    }

    public void setParentPublicationId(PublicationId parentId) {
        setG(Publication.PUB_PARENT_PUB_ID, parentId);
    }

    public PublicationId getParentPublicationId() {
        return (PublicationId) getG(Publication.PUB_PARENT_PUB_ID);
    }

    public void setGroupStatus(byte status) {
        // Any value outside 1..8 is stored as PUB_NORMAL. For example, 0 or PUB_GROUP_ALL (15)
        // both become 4.
        if ((status < Publication.PUB_GROUP_ROOT) || (status > Publication.PUB_GROUP_LEAF)) {
            status = Publication.PUB_NORMAL;
        }
        setG(Publication.PUB_GROUP_STATUS, new Byte(status));
    }

    public void setState(byte status) {
        // Any value other than the four single states is stored as actual. This includes
        // PUB_STATE_ALL (15).
        if (status != Publication.PUB_STATE_PLANNED && status != Publication.PUB_STATE_ACTUAL && status != Publication.PUB_STATE_DELETED
                && status != Publication.PUB_STATE_PERMANENT_DELETED) {
            status = Publication.PUB_STATE_ACTUAL;
        }
        setG(Publication.PUB_STATE, new Byte(status));
    }

    public byte getGroupStatus() {
        byte status = ((Byte) getG(Publication.PUB_GROUP_STATUS)).byteValue();
        // Reads apply the same range rule as setGroupStatus, so callers always get a value between
        // 1 and 8.
        if ((status < Publication.PUB_GROUP_ROOT) || (status > Publication.PUB_GROUP_LEAF)) {
            status = Publication.PUB_NORMAL;
        }
        return status;
    }

    public byte getState() {
        byte status = ((Byte) getG(Publication.PUB_STATE)).byteValue();
        // Reads apply the same rule as setState, so callers only ever get one of the four single
        // states.
        if (status != Publication.PUB_STATE_PLANNED && status != Publication.PUB_STATE_ACTUAL && status != Publication.PUB_STATE_DELETED
                && status != Publication.PUB_STATE_PERMANENT_DELETED) {
            status = Publication.PUB_STATE_ACTUAL;
        }
        return status;
    }

    /**
     * Sets the information at which position the publication is placed within
     * its parent directory in the persistent storage
     * 
     * @param position
     *            the ordinal number of the publication assignment.
     */
    public void setPosition(int position) {
        setG(Publication.PUB_POSITION, new Integer(position));
    }

    /**
     * Gets the current position index of the publication within its parent
     * logical folder.
     * 
     * @return a publication's index number pointing its location within the
     *         parent folder.
     */
    public int getPosition() {
        // This unboxes the stored Integer; the constructor stores 0 so a new publication reads as
        // position 0.
        return (Integer) getG(Publication.PUB_POSITION);
    }

    public void setDeleteDate(Date date) {
        setG(Publication.PUB_DELETE_DATE, date);
    }

    public Date getDeleteDate() {
        return (Date) getG(Publication.PUB_DELETE_DATE);
    }

    public void setDeleteReason(String reason) {
        setG(Publication.PUB_DELETE_REASON, reason);
    }

    public String getDeleteReason() {
        return (String) getG(Publication.PUB_DELETE_REASON);
    }

    public Date getModificationTime() {
        return (Date) getG(Publication.PUB_MODIFICATION_TIME);
    }

    public void setModificationTime(Date modTime) {
        setG(Publication.PUB_MODIFICATION_TIME, modTime);
    }

    /**
     * Vote counts are boxed Longs and may be null; no default is set in the constructor.
     */
    public void setVotesFor(Long votes) {
        setG(Publication.PUB_VOTE_FOR, votes);
    }

    public Long getVotesFor() {
        return (Long) getG(Publication.PUB_VOTE_FOR);
    }

    public void setVotesAgainst(Long votes) {
        setG(Publication.PUB_VOTE_AGAINST, votes);
    }

    public Long getVotesAgainst() {
        return (Long) getG(Publication.PUB_VOTE_AGAINST);
    }

    public Date getPublishingTime() {
        return (Date) getG(Publication.PUB_PUBLISHING_TIME);
    }

    public void setPublishingTime(Date time) {
        setG(Publication.PUB_PUBLISHING_TIME, time);
    }
}
