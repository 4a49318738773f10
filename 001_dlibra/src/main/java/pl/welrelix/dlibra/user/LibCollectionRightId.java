package pl.welrelix.dlibra.user;

/**
 * Indicates the right for particular library collection.
 */
public class LibCollectionRightId extends RightId {

    /**
     * Constructor.
     * 
     * @param id
     *            Right's id.
     */
    private LibCollectionRightId(String id) {
        super(id);
    }
}
