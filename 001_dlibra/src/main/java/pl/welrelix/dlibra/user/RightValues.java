package pl.welrelix.dlibra.user;

import java.io.Serializable;

import pl.welrelix.util.TableIndexer;

/**
 * The abstract "superclass" for right values providing basic functions for extracting information about rights.
 * 
 * @see LibraryRightValues
 * @see PublicationRightValues
 * @see DirectoryRightValues
 * @see LibCollectionRightValues
 */
public abstract class RightValues implements Serializable {

    /** GRANTED bit index in boolean value block. */
    public static final int GRANTED_IND = 0;

    /** GROUP bit index in boolean value block. */
    public static final int GROUP_IND = 1;

    /** IMPLIED bit index in boolean value block. */
    public static final int IMPLIED_IND = 2;

    /** INHERITED bit index in boolean value block. */
    public static final int INHERITED_IND = 3;

    /** The right is inherited by the object from parent object. */
    public static final int INHERITED = 8;

    /** The right comes from the relation with another object. */
    public static final int IMPLIED = 4;

    /** The right is connected with actor that is a group. */
    public static final int GROUP = 2;

    /** The right is explicitly granted. */
    public static final int GRANTED = 1;

    /** No right. */
    public static final int NO_RIGHT = 0;

    /**
     * Nested Object[] arrays with one level per key and a boolean[] flag block at the bottom. For
     * example, library rights use boolean[actor][right][flag].
     */
    protected Object results = null;

    /**
     * There is one indexer per key position, and their order must match the nesting of results.
     */
    protected TableIndexer[] indexers;

    /**
     * Constructor.
     * 
     * @param rights
     *            rights that should be returned.
     */
    protected RightValues(Object rights) {
        results = rights;
    }

    /**
     * Return flags set for this (*Id[]) rights.
     * 
     * @param keys
     *            rights.
     * @return flags set for this (*Id[]) rights.
     */
    protected int getFlags(Object[] keys) {
        int res = 0;
        boolean[] values = getObject(keys);
        for (int i = 0; i < values.length; i++) {
            // The flag at index i adds 1 << i. For example, the block {true, false, false, true}
            // gives GRANTED | INHERITED = 9. Indexes above 3 are ignored.
            if (values[i] && i == GRANTED_IND)
                res |= GRANTED;
            else if (values[i] && i == GROUP_IND)
                res |= GROUP;
            else if (values[i] && i == IMPLIED_IND)
                res |= IMPLIED;
            else if (values[i] && i == INHERITED_IND)
                res |= INHERITED;
        }

        return res;
    }

    /**
     * Returns the boolean value block for this (*Id[]) rights.
     * 
     * @param keys
     *            rights.
     * @return the boolean value block for this (*Id[]) rights.
     */
    protected boolean[] getObject(Object[] keys) {
        Object res = results;
        for (int i = 0; i < keys.length; i++) {
            // The key count must equal the number of array levels above the block. With fewer
            // keys, the cast to boolean[] below throws ClassCastException.
            int ind = indexers[i].getIndex(keys[i]);
            res = ((Object[]) res)[ind];
        }
        return (boolean[]) res;
    }

    /**
     * Returns whether there is any granted explicitly or inherited right for (*Id[]) rights.
     * 
     * @param keys
     *            rights.
     * @return whether there is any granted explicitly or inherited right for (*Id[]) rights.
     */
    protected boolean hasAny(Object[] keys) {
        boolean[] values = getObject(keys);
        boolean res = false;
        for (int i = 0; i < values.length; i++) {
            // True if any flag in the block is set, GROUP and IMPLIED included. A block that is
            // all false or empty gives false.
            res = res || values[i];
        }
        return res;
    }

    /**
     * Returns whether there is any granted explicitly for (*Id[]) right.
     * 
     * @param keys
     *            rights.
     * @return whether there is any granted explicitly for (*Id[]) right.
     */
    protected boolean hasGranted(Object[] keys) {
        // The flag block must be at least INHERITED_IND + 1 long, or the flag readers here and
        // below throw ArrayIndexOutOfBoundsException.
        return getObject(keys)[GRANTED_IND];
    }

    /**
     * Returns true if there is a right granted or denied to user's group.
     * 
     * @param keys
     *            rights.
     * @return true if there is a right granted or denied to user's group.
     */
    protected boolean hasGroup(Object[] keys) {
        return getObject(keys)[GROUP_IND];
    }

    /**
     * Returns whether there is any right implied for (*Id[]) right.
     * 
     * @param keys
     *            rights.
     * @return whether there is any right implied for (*Id[]) right.
     */
    protected boolean hasImplied(Object[] keys) {
        return getObject(keys)[IMPLIED_IND];
    }

    /**
     * Returns whether there is any inherited right for (*Id[]) right.
     * 
     * @param keys
     *            rights.
     * @return whether there is any inherited right for (*Id[]) right.
     */
    protected boolean hasInherited(Object[] keys) {
        return getObject(keys)[INHERITED_IND];
    }

    /**
     * Initializes indexers.
     * 
     * @param tables
     *            rights tables.
     */
    protected void initIndexers(Object[][] tables) {
        // Replaces any earlier indexers completely; the table order becomes the key order for
        // every lookup.
        indexers = new TableIndexer[tables.length];
        for (int i = 0; i < indexers.length; i++) {
            indexers[i] = new TableIndexer(tables[i]);
        }
    }
}
