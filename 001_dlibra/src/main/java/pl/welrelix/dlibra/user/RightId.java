package pl.welrelix.dlibra.user;

import java.util.Hashtable;

import pl.welrelix.dlibra.common.StringBasedId;

/**
 * The abstract "superclass" for rights, keeping a lookup of all rights by their string ids.
 */
public abstract class RightId extends StringBasedId {
    /**
     * This table is shared by all right classes, so ids must be unique across them. With a
     * repeated id, the right constructed last replaces the earlier one.
     */
    private static Hashtable<String, RightId> RIGHTS = new Hashtable<String, RightId>();

    /**
     * Constructor.
     * 
     * @param id
     *            Right's id.
     */
    protected RightId(String id) {
        super(id);
        RIGHTS.put(id, this);
    }

    /**
     * Returns right id by its String form.
     * 
     * @param id
     *            Right's id.
     * @return right id by its String form.
     */
    public static RightId getRightId(String id) {
        // Returns null for an unknown id. A subclass's rights appear here only after that class
        // has been initialized, so a lookup made before that returns null.
        return RIGHTS.get(id);
    }

}
