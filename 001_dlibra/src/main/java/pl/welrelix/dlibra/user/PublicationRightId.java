package pl.welrelix.dlibra.user;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Indicates the right for particular publication.
 */
public class PublicationRightId extends RightId {
    /**
     * Both static collections must be declared above the constants so they exist when the
     * constructors run.
     */
    private static Hashtable<String, PublicationRightId> RIGHTS_TABLE = new Hashtable<String, PublicationRightId>();

    private static List<PublicationRightId> allRights = new ArrayList<PublicationRightId>();

    /**
     * The right connected with reading a publication.
     */
    public static final PublicationRightId PUBLICATION_READ = new PublicationRightId("pr");

    /**
     * The right connected with editing a publication.
     */
    public static final PublicationRightId PUBLICATION_EDIT = new PublicationRightId("pe");

    /**
     * The right connected with viewing a publication.
     */
    public static final PublicationRightId PUBLICATION_VIEW = new PublicationRightId("pv");

    /** The list of PublicationRightIds. */
    public static final List<RightId> RIGHTS = new ArrayList<RightId>(allRights.size());
    static {
        RIGHTS.addAll(allRights);
    }

    /**
     * Constructor.
     * 
     * @param id
     *            Right's id.
     */
    private PublicationRightId(String id) {
        super(id);
        allRights.add(this);
        // This table holds only publication rights. A repeated id replaces the earlier entry.
        RIGHTS_TABLE.put(id, this);
    }

    /**
     * Returns PublicationRightId for supplied id.
     * 
     * @param id
     *            Right's id.
     * @return PublicationRightId for supplied id.
     */
    public static PublicationRightId getPublicationRightId(String id) {
        // Returns null for an id that is not one of the constants above.
        return RIGHTS_TABLE.get(id);
    }
}
