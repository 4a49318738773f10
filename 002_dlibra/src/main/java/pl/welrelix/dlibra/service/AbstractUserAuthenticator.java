package pl.welrelix.dlibra.service;

import java.rmi.RemoteException;

import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.user.UserId;

/**
 * User authenticator. Responsible for creating user id and authenticating user.
 * 
 */
public abstract class AbstractUserAuthenticator
{
	/**
	 * User authentication token.
	 */
	protected final AuthorizationToken token;

	/**
	 * User id.
	 */
	protected final UserId userId;

	/**
	 * Service resolver.
	 */
	protected final ServiceResolver serviceResolver;

	/**
	 * @param token_
	 *            user authentication token
	 * @param serviceResolver_
	 *            service resolver
	 */
	public AbstractUserAuthenticator(AuthorizationToken token_, ServiceResolver serviceResolver_)
	{
		this.token = token_;
		this.serviceResolver = serviceResolver_;
		this.userId = null;
	}

	/**
	 * @param userId_
	 *            user id
	 * @param serviceResolver_
	 *            service resolver
	 */
	public AbstractUserAuthenticator(UserId userId_, ServiceResolver serviceResolver_)
	{
		this.userId = userId_;
		this.serviceResolver = serviceResolver_;
		this.token = null;
	}

	/**
	 * Returns user id.
	 * 
	 * @return user id
	 * @throws AccessDeniedException
	 *             thrown when login or password are incorrect
	 * @throws IdNotFoundException
	 * 			  thrown when no user is found
	 */
	public abstract UserId getUserId() throws AccessDeniedException, IdNotFoundException;

	/**
	 * Returns true when user is identified (logged). Method can return false
	 * when login or password have been changed.
	 * 
	 * @return true for identified users
	 * @throws AccountLockedException
	 *             thrown when user account is locked
	 * @throws AccountExpiredException
	 *             thrown when user account is expired
	 * @throws RemoteException
	 * 			  thrown in case of error when calling system service
	 * @throws IdNotFoundException
	 * 			  thrown when account not found
	 * @throws AccessDeniedException
	 * 			  thrown when access denied
	 * @throws DLibraException
	 * 			  thrown when other DLibra exception occurs
	 */
	public abstract boolean authenticateUser() throws AccountLockedException,
			AccountExpiredException, RemoteException, IdNotFoundException, AccessDeniedException, DLibraException;

	/**
	 * @return true for administrator
	 */
	public abstract boolean isAdmin();
}
