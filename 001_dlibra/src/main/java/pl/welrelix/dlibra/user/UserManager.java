package pl.welrelix.dlibra.user;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;

import pl.welrelix.dlibra.metadata.DirectoryId;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.AccountExpiredException;
import pl.welrelix.dlibra.service.AccountLockedException;
import pl.welrelix.dlibra.service.AuthorizationToken;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.DuplicatedValueException;
import pl.welrelix.dlibra.service.IdNotFoundException;

/**
 * Manages users' data.
 * 
 */
public interface UserManager extends Remote
{
    /**
     * Sets user's data.
     * 
     * @param newUserData
     *            new user's data
     * @throws RemoteException
     * @throws IdNotFoundException
     *             when given user ID does not exist in the database
     * @throws AccessDeniedException
     */
    void setUserData(User newUserData) throws RemoteException, IdNotFoundException, AccessDeniedException,
            DLibraException;

    /**
     * Returns user's data (login, personal data, etc.) for the given user's ID.
     * 
     * @param userId
     *            user's ID
     * @return user's data
     * @throws RemoteException
     * @throws IdNotFoundException
     *             when given user does not exist in the database
     */
    User getUserData(UserId userId) throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Returns user's data (personal data, address, ips, etc.) for the given email.
     * 
     * @param email
     *            user's email
     * @return user's data
     * @throws RemoteException
     * @throws IdNotFoundException
     *             when given user does not exist in the database
     */
    User getUserDataEmail(String email) throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Returns user's data (personal data, address, ips, etc.) for the given login.
     * 
     * @param userLogin
     * @return user's data
     * @throws RemoteException
     * @throws IdNotFoundException
     *             when given user does not exist in the database
     */
    User getUserData(String userLogin) throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Sets a domain for the given user.
     * 
     * @param userDomain
     *            user domain
     * @throws RemoteException
     * @throws AccessDeniedException
     * @throws IdNotFoundException
     * @throws DLibraException
     */
    void setUserDomain(UserDomain userDomain) throws RemoteException, AccessDeniedException, IdNotFoundException,
            DLibraException;

    /**
     * Returns a domain for the given user.
     * 
     * @param id
     *            user ID
     * @return user domain
     * @throws RemoteException
     * @throws AccessDeniedException
     * @throws IdNotFoundException
     * @throws DLibraException
     */
    UserDomain getUserDomain(UserId id) throws RemoteException, AccessDeniedException, IdNotFoundException,
            DLibraException;

    /**
     * Returns IDs of all users in the database.
     * 
     * @param userType
     *            user type
     * @return IDs of all users in the database
     * @throws RemoteException
     */
    List<ActorId> getUserIds(int userType) throws RemoteException, DLibraException;

    /**
     * Returns basic information about users of the given type.
     * 
     * @param userType
     *            user type
     * @return Information about requested users.
     * @throws RemoteException
     * @throws DLibraException
     */
    List<UserInfo> getUserInfos(int userType) throws RemoteException, DLibraException;

    /**
     * Returns logins of all users in the database.
     * 
     * @param userType
     *            user type
     * @return logins of all users in the database
     * @throws RemoteException
     */
    List<String> getUserLogins(int userType) throws RemoteException, DLibraException;

    /**
     * Returns a list of all users' data in the database.
     * 
     * @param userType
     *            user type
     * @return a list of all users' data
     * @throws RemoteException
     * @throws IdNotFoundException
     */
    List<User> getUsersData(int userType) throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Counts events per user.
     * 
     * @return A Map where the keys are the user logins and the values are the event counts.
     * @throws RemoteException
     */
    Map<String, Integer> getEventCountsByUser() throws RemoteException, DLibraException;

    /**
     * Checks if the user IP is inside the User Domain.
     * 
     * @param authToken
     *            an authorization token containing a user's login and their IP address
     * @return &quot;true&quot; if the user can connect to the server with the given IP address or &quot;false&quot; in
     *         otherwise
     * @throws RemoteException
     * @throws AccountLockedException
     */
    boolean checkUserIP(AuthorizationToken authToken) throws RemoteException, DLibraException,
            AccountLockedException;

    /**
     * Checks whether the incoming authentication token is valid.
     * 
     * @param authorizationToken
     *            an authorization token containing user's login and their password
     * @return &quot;true&quot; if the user has provided valid data and can log in; &quot;false&quot; otherwise
     * @throws RemoteException
     * @throws IdNotFoundException
     * @throws AccountLockedException
     * @throws DLibraException
     */
    public boolean checkUserPassword(AuthorizationToken authorizationToken) throws RemoteException,
            IdNotFoundException, AccountLockedException, AccountExpiredException, DLibraException;

    /**
     * Checks user password in the dLibra user store.
     * 
     * @param userPassword
     *            user password token
     * @return <code>true</code> if the password is correct, <code>false</code> otherwise
     * @throws RemoteException
     * @throws IdNotFoundException
     * @throws AccountLockedException
     * @throws AccountExpiredException
     * @throws DLibraException
     */
    public boolean checkDLibraUserPassword(AuthorizationToken userPassword) throws RemoteException,
            IdNotFoundException, AccountLockedException, AccountExpiredException, DLibraException;

    /**
     * Checks whether the IP address in the given authorization token is authorized.
     * 
     * @param authorizationToken
     *            an authorization token
     * @return &quot;true&quot; if the IP address is authorized; &quot;false&quot; otherwise
     * @throws RemoteException
     * @throws DLibraException
     */
    public boolean authorizeIP(AuthorizationToken authorizationToken) throws RemoteException, DLibraException;

    /**
     * Adds a user to the database.
     * 
     * @param newUserData
     *            the new user data
     * @return a new user ID
     * @throws DuplicatedValueException
     * @throws RemoteException
     * @throws AccessDeniedException
     * @throws IdNotFoundException
     * @throws DLibraException
     */
    public UserId createUser(User newUserData) throws RemoteException, DuplicatedValueException,
            AccessDeniedException, IdNotFoundException, DLibraException;

    /**
     * Removes all information about user with the given user ID from the database.
     * 
     * @param userId
     *            user's ID
     * @throws RemoteException
     * @throws IdNotFoundException
     * @throws AccessDeniedException
     * @throws DLibraException
     */
    public void removeUser(UserId userId) throws RemoteException, IdNotFoundException, AccessDeniedException,
            DLibraException;

    /**
     * Checks if an actor's ID is an ID of the user.
     * 
     * @param actorId
     *            participant's ID
     * @return &quot;true&quot; if the given actor's ID is an ID of the user, &quot;false&quot; in otherwise
     * @throws RemoteException
     * @throws IdNotFoundException
     * @throws DLibraException
     */
    public boolean isUser(ActorId actorId) throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Gets an actor ID using the given user login.
     * 
     * @param login
     *            user login
     * @return actor ID
     * @throws RemoteException
     * @throws DLibraException
     */
    public ActorId getActorId(String login) throws RemoteException, DLibraException;

    /**
     * Generate a new password for a given user.
     * 
     * @param userId
     * @return - password
     * @throws RemoteException
     * @throws DLibraException
     * @throws IdNotFoundException
     */
    String generateUserPassword(UserId userId) throws RemoteException, DLibraException, IdNotFoundException;

    /**
     * Hashes user passwords.
     */
    void hashUserPasswords() throws RemoteException, DLibraException;

    /**
     * Returns basic information about users with given IDs.
     * 
     * @param ids
     *            users' IDs
     * @return users' infos
     */
    List<UserInfo> getUserInfos(List<UserId> ids) throws RemoteException, DLibraException;

    /**
     * Clears home directory assignment to all users which have a <code>dirId</code> directory assigned.
     * 
     * @param dirId
     *            the ID of the directory that should be removed from all users' home directories
     */
    void clearHomeDirAssignments(DirectoryId dirId) throws RemoteException, DLibraException;

}
