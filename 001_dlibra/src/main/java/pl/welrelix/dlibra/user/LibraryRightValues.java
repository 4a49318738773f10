package pl.welrelix.dlibra.user;

import java.util.List;

/**
 * Object returned from {@link RightManager} containing library's rights.
 * 
 * @see PublicationRightValues
 * @see DirectoryRightValues
 * @see LibCollectionRightValues
 */
public class LibraryRightValues extends RightValues {

    /**
     * Constructor.
     * 
     * @param actorIds
     *            Actors' ids.
     * @param rightIds
     *            Actors' rights ids.
     * @param rights
     *            Right's values.
     */
    public LibraryRightValues(List<ActorId> actorIds, List<RightId> rightIds, boolean[][][] rights) {
        // For this class the array is indexed as [actor][right][flag], where the last level is the
        // four-flag block.
        super(rights);

        // The order of these tables must match the nesting of the rights array: the first index is
        // the actor and the second is the right. Copying into a LibraryRightId[] throws
        // ArrayStoreException if rightIds holds any other kind of right.
        Object[][] tables = {actorIds.toArray(new ActorId[actorIds.size()]),
                rightIds.toArray(new LibraryRightId[rightIds.size()])};
        initIndexers(tables);
    }

    /**
     * Returns flags set for this (actorId,rightId) pair.
     * 
     * @param actorId Actor's id.
     * @param rightId Right's id.
     * @return flags set for this (actorId,rightId) pair.
     * @see #GRANTED
     * @see #GROUP
     * @see #IMPLIED
     * @see #INHERITED
     */
    public int getFlags(ActorId actorId, LibraryRightId rightId) {
        // Keys go in the same order as the tables (actor, then right), since each key is looked up
        // in the indexer at its position.
        Object[] keys = { actorId, rightId };
        return getFlags(keys);
    }

    /**
     * Returns whether there is any referenced inherited or explicitly granted right.
     * 
     * @param actorId Actor's id.
     * @param rightId Right's id.
     * @return true if there is any granted inherited or explicitly granted right for referenced actor and right.
     */
    public boolean hasAny(ActorId actorId, LibraryRightId rightId) {
        // Uses the same (actor, right) key order as getFlags.
        Object[] keys = { actorId, rightId };
        return hasAny(keys);
    }

    /**
     * Returns whether there is any granted explicitly for this (actorId,rightId) pair.
     * 
     * @param actorId Actor's id.
     * @param rightId Right's id.
     * @return true if there is any granted explicitly for this (actorId,rightId) pair.
     */
    public boolean hasGranted(ActorId actorId, LibraryRightId rightId) {
        Object[] keys = { actorId, rightId };
        return hasGranted(keys);
    }

    /**
     * Returns true if there is a right granted or denied to user's group.
     * 
     * @param actorId Actor's id.
     * @param rightId Right's id.
     * @return returns true if there is a right granted or denied to user's group.
     */
    public boolean hasGroup(ActorId actorId, LibraryRightId rightId) {
        Object[] keys = { actorId, rightId };
        return hasGroup(keys);
    }

    /**
     * Returns whether there is any right implied by a right in another manager for this (actorId,rightId) pair.
     * 
     * @param actorId Actor's id.
     * @param rightId Right's id.
     * @return true if there is any implied right granted in another manager for this (actorId,rightId) pair.
     */
    public boolean hasImplied(ActorId actorId, LibraryRightId rightId) {
        Object[] keys = { actorId, rightId };
        return hasImplied(keys);
    }

    /**
     * Returns whether there is any inherited right for referenced actor and right.
     * 
     * @param actorId Actor's id.
     * @param rightId Right's id.
     * @return true if there is any inherited granted right for referenced actor and right.
     */
    public boolean hasInherited(ActorId actorId, LibraryRightId rightId) {
        Object[] keys = { actorId, rightId };
        return hasInherited(keys);
    }
}
