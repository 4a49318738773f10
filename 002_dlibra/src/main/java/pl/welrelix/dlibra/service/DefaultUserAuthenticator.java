package pl.welrelix.dlibra.service;

import java.rmi.RemoteException;

import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.mgmt.UnavailableServiceException;
import pl.welrelix.dlibra.user.UserId;

/**
 * Default user authenticator.
 * 
 */
public class DefaultUserAuthenticator
		extends AbstractUserAuthenticator
{

	/**
	 * @param token
	 *            user authentication token
	 * @param serviceResolver_
	 *            service resolver
	 */
	public DefaultUserAuthenticator(AuthorizationToken token, ServiceResolver serviceResolver_)
	{
		super(token, serviceResolver_);
	}

	/**
	 * @param userId_
	 *            user id
	 * @param serviceResolver_
	 *            service resolver
	 */
	public DefaultUserAuthenticator(UserId userId_, ServiceResolver serviceResolver_)
	{
		super(userId_, serviceResolver_);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * pl.welrelix.dlibra.service.AbstractUserAuthenticator#authenticateUser()
	 */
	@Override
	public boolean authenticateUser() throws AccessDeniedException, IdNotFoundException,
			UnavailableServiceException, RemoteException, DLibraException
	{
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pl.welrelix.dlibra.service.AbstractUserAuthenticator#getUserId()
	 */
	@Override
	public UserId getUserId() throws AccessDeniedException, IdNotFoundException
	{
		return new UserId(0L);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see pl.welrelix.dlibra.service.AbstractUserAuthenticator#isAdmin()
	 */
	@Override
	public boolean isAdmin()
	{
		return true;
	}
}
