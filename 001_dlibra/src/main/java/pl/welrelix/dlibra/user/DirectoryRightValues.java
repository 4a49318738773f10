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
}
