package pl.welrelix.dlibra.user;

import java.rmi.Remote;
import java.rmi.RemoteException;

import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.Service;
import pl.welrelix.dlibra.service.ServiceType;

/**
 * Service for storing user's profiles.
 */
public interface ProfileProvider extends Service, Remote {
    /** Service type string representation. */
    String SERVICE_TYPE_STRING = "pp";

    /** Profile provider's type. */
    ServiceType SERVICE_TYPE = new ServiceType(SERVICE_TYPE_STRING);

    /**
     * Sets user's profile for specified usage and profile.
     * 
     * @param userId
     *            User login.
     * @param usage
     *            Usage.
     * @param version
     *            Profile's version.
     * @param profile
     *            Profile.
     * @throws RemoteException
     *             Remote exception.
     * @throws DLibraException
     *             dLibra exception.
     * @throws InvalidProfileVersionException
     *             Indicates the profile version of modified profile is not valid.
     */
    void setUserProfile(String userId, String usage, String version, String profile)
            throws RemoteException, DLibraException, InvalidProfileVersionException;

    /**
     * Sets user's profile for specified usage and profile.
     * 
     * @param userId
     *            User login.
     * @param usage
     *            Usage.
     * @param profile
     *            Profile.
     * @throws RemoteException
     *             Remote exception.
     * @throws DLibraException
     *             dLibra exception.
     * @throws InvalidProfileVersionException
     *             Indicates the profile version of modified profile is not valid.
     */
    void setUserProfile(String userId, String usage, String profile)
            throws RemoteException, DLibraException, InvalidProfileVersionException;

    /**
     * Returns user's profile by its id.
     * 
     * @param userId
     *            User login.
     * @param usage
     *            Usage.
     * @param profile
     *            Profile.
     * @return User's profile by its id.
     * @throws RemoteException
     *             Remote exception.
     * @throws DLibraException
     *             dLibra exception.
     */
    String getUserProfile(String userId, String usage, String profile) throws RemoteException, DLibraException;

    /**
     * Returns user's profile by its id.
     * 
     * @param userId
     *            User login.
     * @param usage
     *            Usage.
     * @return User's profile by its id.
     * @throws RemoteException
     *             Remote exception.
     * @throws DLibraException
     *             dLibra exception.
     */
    String getUserProfile(String userId, String usage) throws RemoteException, DLibraException;

    /**
     * Returns version of user's profile, under given usage and profile have been modified for the last time.
     * 
     * @param userId
     *            User login.
     * @param usage
     *            Usage.
     * @param profile
     *            Profile.
     * @return Version of user's profile, under given usage and profile have been modified for the last time.
     * @throws RemoteException
     *             Remote exception.
     * @throws DLibraException
     *             dLibra exception.
     */
    Long getProfileVersion(String userId, String usage, String profile) throws RemoteException, DLibraException;

    /**
     * Removes user's profile.
     * 
     * @param userId
     *            User login.
     * @param usage
     *            Usage.
     * @param profile
     *            Profile.
     * @throws RemoteException
     *             Remote exception.
     * @throws DLibraException
     *             dLibra exception.
     */
    void removeUserProfile(String userId, String usage, String profile) throws RemoteException, DLibraException;

    /**
     * Removes user's profile.
     * 
     * @param userId
     *            User login.
     * @param usage
     *            Usage.
     * @throws RemoteException
     *             Remote exception.
     * @throws DLibraException
     *             dLibra exception.
     */
    void removeUserProfile(String userId, String usage) throws RemoteException, DLibraException;

    /**
     * Removes all profiles last modified before given date.
     * 
     * @param date
     *            Date.
     * @throws RemoteException
     *             Remote exception.
     * @throws DLibraException
     *             dLibra exception.
     */
    void removeOutdatedProfiles(long date) throws RemoteException, DLibraException;
}
