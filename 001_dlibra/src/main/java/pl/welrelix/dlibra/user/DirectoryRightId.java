package pl.welrelix.dlibra.user;

/**
 * Indicates the right for particular directory.
 */
public class DirectoryRightId extends RightId {

    /**
     * Constructor.
     * 
     * @param id
     *            Right's id.
     */
    private DirectoryRightId(String id) {
        super(id);
    }
}
