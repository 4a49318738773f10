package pl.welrelix.dlibra.user;

import java.util.List;

import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.metadata.DirectoryId;

/**
 * Object returned from {@link RightManager} containing directory's rights.
 * 
 * @see LibraryRightValues
 * @see PublicationRightValues
 */
public class DirectoryRightValues extends RightValues {

    /**
     * Constructor.
     * 
     * @param ids Directories' ids.
     * @param actorIds Actors' ids.
     * @param rightIds Actors' rights ids.
     * @param rights Right's values, indexed as [directory][actor][right][flag].
     */
    public DirectoryRightValues(List<? extends ElementId> ids, List<ActorId> actorIds, List<RightId> rightIds,
            boolean[][][][] rights) {
        super(rights);
        Object[][] tables = {ids.toArray(new DirectoryId[ids.size()]), actorIds.toArray(new ActorId[actorIds.size()]),
                rightIds.toArray(new DirectoryRightId[rightIds.size()])};
        initIndexers(tables);
    }

    /**
     * Returns flags set for this (directory, actor, right) triple.
     * 
     * @see #GRANTED
     * @see #GROUP
     * @see #IMPLIED
     * @see #INHERITED
     */
    public int getFlags(DirectoryId dirId, ActorId actorId, DirectoryRightId rightId) {
        Object[] keys = { dirId, actorId, rightId };
        return getFlags(keys);
    }

    /**
     * Returns whether there is any granted explicitly or inherited right for (directory, actor, right) triple.
     */
    public boolean hasAny(DirectoryId dirId, ActorId actorId, DirectoryRightId rightId) {
        Object[] keys = { dirId, actorId, rightId };
        return hasAny(keys);
    }

    /**
     * Returns whether there is any granted explicitly for (directory, actor, right) triple.
     */
    public boolean hasGranted(DirectoryId dirId, ActorId actorId, DirectoryRightId rightId) {
        Object[] keys = { dirId, actorId, rightId };
        return hasGranted(keys);
    }

    /**
     * Returns true if there is a right granted or denied to user's group.
     */
    public boolean hasGroup(DirectoryId dirId, ActorId actorId, DirectoryRightId rightId) {
        Object[] keys = { dirId, actorId, rightId };
        return hasGroup(keys);
    }

    /**
     * Returns whether there is any right implied by a right in another manager for (directory, actor, right) triple.
     */
    public boolean hasImplied(DirectoryId dirId, ActorId actorId, DirectoryRightId rightId) {
        Object[] keys = { dirId, actorId, rightId };
        return hasImplied(keys);
    }

    /**
     * Returns whether there is any inherited right for (directory, actor, right) triple.
     */
    public boolean hasInherited(DirectoryId dirId, ActorId actorId, DirectoryRightId rightId) {
        Object[] keys = { dirId, actorId, rightId };
        return hasInherited(keys);
    }
}
