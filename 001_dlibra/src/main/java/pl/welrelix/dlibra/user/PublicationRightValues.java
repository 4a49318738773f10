package pl.welrelix.dlibra.user;

import java.util.List;

import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.metadata.PublicationId;

/**
 * Object returned from {@link RightManager} containing publication's rights.
 * 
 * @see LibraryRightValues
 * @see DirectoryRightValues
 * @see LibCollectionRightValues
 */
public class PublicationRightValues extends RightValues {

    /**
     * Constructor.
     * 
     * @param publicationIds Publications' ids.
     * @param actorIds Actors' ids.
     * @param rightIds Actors' rights ids.
     * @param rights Right's values.
     */
    public PublicationRightValues(List<? extends ElementId> publicationIds, List<ActorId> actorIds,
            List<RightId> rightIds, boolean[][][][] rights) {
        // For this class the array is indexed as [publication][actor][right][flag].
        super(rights);

        // The table order must match the array nesting: publication, then actor, then right. The
        // list accepts any ElementId, but copying into a PublicationId[] throws
        // ArrayStoreException if an element is not a PublicationId. The same holds for rightIds
        // and PublicationRightId[].
        Object[][] tables = {publicationIds.toArray(new PublicationId[publicationIds.size()]),
                actorIds.toArray(new ActorId[actorIds.size()]),
                rightIds.toArray(new PublicationRightId[rightIds.size()])};
        initIndexers(tables);
    }

    /**
     * Returns flags set for this user's rights for publication.
     * 
     * @param publId
     *            Publication's id.
     * @param actorId
     *            Actor's id.
     * @param rightId
     *            Right's id.
     * @return flags set for this user's rights for publication.
     * @see #GRANTED
     * @see #GROUP
     * @see #IMPLIED
     * @see #INHERITED
     */
    public int getFlags(PublicationId publId, ActorId actorId, PublicationRightId rightId) {
        // Keys go in table order (publication, actor, right). Passing them in another order makes
        // each indexer look up a key of the wrong kind.
        Object[] keys = { publId, actorId, rightId };
        return getFlags(keys);
    }

    /**
     * Returns whether there is any granted explicitly or inherited right for (publication, actor, right) triple.
     * 
     * @param publId
     *            Publication's id.
     * @param actorId
     *            Actor's id.
     * @param rightId
     *            Right's id.
     * @return whether there is any granted explicitly or inherited right for (publication, actor, right) triple.
     */
    public boolean hasAny(PublicationId publId, ActorId actorId, PublicationRightId rightId) {
        // Same key order as getFlags. The result is true when any flag is set, group and implied
        // included.
        Object[] keys = { publId, actorId, rightId };
        return hasAny(keys);
    }

    /**
     * Returns whether there is any granted explicitly for (publication, actor, right) triple.
     * 
     * @param publId
     *            Publication's id.
     * @param actorId
     *            Actor's id.
     * @param rightId
     *            Right's id.
     * @return whether there is any granted explicitly for (publication, actor, right) triple.
     */
    public boolean hasGranted(PublicationId publId, ActorId actorId, PublicationRightId rightId) {
        Object[] keys = { publId, actorId, rightId };
        return hasGranted(keys);
    }

    /**
     * Returns true if there is a right granted or denied to user's group.
     * 
     * @param publId
     *            Publication's id.
     * @param actorId
     *            Actor's id.
     * @param rightId
     *            Right's id.
     * @return returns true if there is a right granted or denied to user's group.
     */
    public boolean hasGroup(PublicationId publId, ActorId actorId, PublicationRightId rightId) {
        Object[] keys = { publId, actorId, rightId };
        return hasGroup(keys);
    }

    /**
     * Returns whether there is any right implied by a right in another manager for (publication, actor, right) triple.
     * 
     * @param publId
     *            Publication's id.
     * @param actorId
     *            Actor's id.
     * @param rightId
     *            Right's id.
     * @return whether there is any right implied by a right in another manager for (publication, actor, right) triple.
     */
    public boolean hasImplied(PublicationId publId, ActorId actorId, PublicationRightId rightId) {
        Object[] keys = { publId, actorId, rightId };
        return hasImplied(keys);
    }

    /**
     * Returns whether there is any inherited right for (publication, actor, right) triple.
     * 
     * @param publId
     *            Publication's id.
     * @param actorId
     *            Actor's id.
     * @param rightId
     *            Right's id.
     * @return whether there is any inherited right for (publication, actor, right) triple.
     */
    public boolean hasInherited(PublicationId publId, ActorId actorId, PublicationRightId rightId) {
        Object[] keys = { publId, actorId, rightId };
        return hasInherited(keys);
    }
}
