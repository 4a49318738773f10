package pl.welrelix.dlibra.user;

import java.util.List;

import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.metadata.LibCollectionId;

/**
 * Object returned from {@link RightManager} containing library collection's rights.
 * 
 * @see LibraryRightValues
 * @see PublicationRightValues
 */
public class LibCollectionRightValues extends RightValues {

    /**
     * Constructor.
     * 
     * @param ids Library collections' ids.
     * @param actorIds Actors' ids.
     * @param rightIds Actors' rights ids.
     * @param rights Right's values, indexed as [library collection][actor][right][flag].
     */
    public LibCollectionRightValues(List<? extends ElementId> ids, List<ActorId> actorIds, List<RightId> rightIds,
            boolean[][][][] rights) {
        super(rights);
        Object[][] tables = {ids.toArray(new LibCollectionId[ids.size()]), actorIds.toArray(new ActorId[actorIds.size()]),
                rightIds.toArray(new LibCollectionRightId[rightIds.size()])};
        initIndexers(tables);
    }

    /**
     * Returns flags set for this (library collection, actor, right) triple.
     * 
     * @see #GRANTED
     * @see #GROUP
     * @see #IMPLIED
     * @see #INHERITED
     */
    public int getFlags(LibCollectionId collectionId, ActorId actorId, LibCollectionRightId rightId) {
        Object[] keys = { collectionId, actorId, rightId };
        return getFlags(keys);
    }

    /**
     * Returns whether there is any granted explicitly or inherited right for (library collection, actor, right) triple.
     */
    public boolean hasAny(LibCollectionId collectionId, ActorId actorId, LibCollectionRightId rightId) {
        Object[] keys = { collectionId, actorId, rightId };
        return hasAny(keys);
    }

    /**
     * Returns whether there is any granted explicitly for (library collection, actor, right) triple.
     */
    public boolean hasGranted(LibCollectionId collectionId, ActorId actorId, LibCollectionRightId rightId) {
        Object[] keys = { collectionId, actorId, rightId };
        return hasGranted(keys);
    }

    /**
     * Returns true if there is a right granted or denied to user's group.
     */
    public boolean hasGroup(LibCollectionId collectionId, ActorId actorId, LibCollectionRightId rightId) {
        Object[] keys = { collectionId, actorId, rightId };
        return hasGroup(keys);
    }

    /**
     * Returns whether there is any right implied by a right in another manager for (library collection, actor, right) triple.
     */
    public boolean hasImplied(LibCollectionId collectionId, ActorId actorId, LibCollectionRightId rightId) {
        Object[] keys = { collectionId, actorId, rightId };
        return hasImplied(keys);
    }

    /**
     * Returns whether there is any inherited right for (library collection, actor, right) triple.
     */
    public boolean hasInherited(LibCollectionId collectionId, ActorId actorId, LibCollectionRightId rightId) {
        Object[] keys = { collectionId, actorId, rightId };
        return hasInherited(keys);
    }
}
