package pl.welrelix.dlibra.user;

/**
 * Id object for a group of users.
 *
 * @see pl.welrelix.dlibra.common.Id
 */
public class GroupId extends ActorId {

    /**
     * Constructor.
     * 
     * @param id
     */
    public GroupId(Long id) {
        super(id);
    }
}
