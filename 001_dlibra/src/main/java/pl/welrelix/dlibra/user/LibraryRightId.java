package pl.welrelix.dlibra.user;

import java.util.ArrayList;
import java.util.List;

/**
 * Indicates the right for particular library.
 */
public class LibraryRightId extends RightId {
    
    /**
     * Must stay declared above the constants: static initializers run in textual order, so if it
     * came later it would still be null when the constructors below add to it.
     */
    private static List<LibraryRightId> allRights = new ArrayList<LibraryRightId>();

    /**
     * The right connected with managing user accounts.
     */
    public static final LibraryRightId ACCOUNTS_MGMT = new LibraryRightId("am");

    /**
     * The right connected with managing groups.
     */
    public static final LibraryRightId GROUPS_MGMT = new LibraryRightId("gm");

    /**
     * The right connected with managing attributes.
     */
    public static final LibraryRightId ATTRIBUTES_MGMT = new LibraryRightId("at");

    /**
     * The right connected with managing attribute values.
     */
    public static final LibraryRightId ATTRIBUTE_VALUES_MGMT = new LibraryRightId("av");

    /**
     * The right connected with managing attribute controlled values.
     */
    public static final LibraryRightId CONTROLLED_ATTRIBUTE_VALUES_MGMT = new LibraryRightId("cv");

    /**
     * The right connected with managing types.
     */
    public static final LibraryRightId TYPES_MGMT = new LibraryRightId("tm");

    /**
     * The right connected with managing collections.
     */
    public static final LibraryRightId COLLECTIONS_MGMT = new LibraryRightId("cm");

    /**
     * Web application's manager role.
     */
    public static final LibraryRightId WEB_APP_MGMT = new LibraryRightId("wm");

    /**
     * The right connected with managing web application's languages.
     */
    public static final LibraryRightId LANGUAGES_MGMT = new LibraryRightId("lm");

    /**
     * The right connected with moderating tags.
     */
    public static final LibraryRightId TAGS_MODERATION = new LibraryRightId("mo");

    /** The list of LibraryRightIds. */
    public static final List<RightId> RIGHTS = new ArrayList<RightId>(allRights.size());
    static {
        // Runs only after every constant above has been built, so the list holds all of them; a
        // constant declared below this block would be left out.
        RIGHTS.addAll(allRights);
    }

    /**
     * Constructor.
     * 
     * @param id
     *            Right's id.
     */
    private LibraryRightId(String id) {
        super(id);
        // The constructor is private, so this list holds exactly the constants of this class.
        allRights.add(this);
    }
}
