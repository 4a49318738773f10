package pl.welrelix.dlibra.web.common.user.profile;

import java.rmi.RemoteException;

import pl.welrelix.dlibra.web.common.exceptions.UserProfileException;
import pl.welrelix.dlibra.web.common.user.WebUser;

/**
 * Data Access Object as a source of getting or saving a user profile
 */
public interface UserProfileDAO {

    /**
     * Loads a complete user profile of the given user
     * 
     * @param user - the user whose profile is loaded
     * @throws RemoteException
     * @throws UserProfileException
     */
    public UserProfile loadProfile(WebUser user) throws RemoteException, UserProfileException;

    /**
     * Saves a profile
     * 
     * @param profile - a profile which will override the existing one of the given user
     * @param user
     * @throws RemoteException
     * @throws UserProfileException
     */
    public void saveProfile(UserProfile profile, WebUser user) throws RemoteException, UserProfileException;

    public void removeProfile(WebUser user) throws RemoteException, UserProfileException;
}
