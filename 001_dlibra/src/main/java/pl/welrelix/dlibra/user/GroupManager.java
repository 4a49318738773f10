package pl.welrelix.dlibra.user;

import java.rmi.Remote;

/**
 * The remote interface of the group manager, returned by {@link UserServer#getGroupManager()}.
 */
public interface GroupManager extends Remote {
}
