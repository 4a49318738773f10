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
}
