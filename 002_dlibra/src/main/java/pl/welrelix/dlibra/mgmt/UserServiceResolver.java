/*
 * Client-side resolver acting for one user. It connects to the UserInterface service at uiUrl,
 * proves access with an authorization token, and asks it for the best URL of each service type.
 * The constructor connects immediately, so a malformed URL, a missing binding or a rejected token
 * makes construction fail. The UserInterface instance is cached and fetched again when a call on
 * it fails. The token can be replaced later and is used in every later check.
 */
package pl.welrelix.dlibra.mgmt;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;

import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.AuthorizationToken;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.PasswordChecker;
import pl.welrelix.dlibra.service.Service;
import pl.welrelix.dlibra.service.ServiceFactory;
import pl.welrelix.dlibra.service.ServiceUrl;
import pl.welrelix.dlibra.system.UserInterface;
import pl.welrelix.dlibra.user.UserId;

/**
 * Resolves instances implementing certain service types. Uses cache for
 * improving performance.
 */
public class UserServiceResolver extends AbstractServiceResolver
{

	private ServiceUrl uiUrl;

	private AuthorizationToken authToken;

	/**
	 * cached {@link UserInterface} instance, used to resolve the services
	 */
	private UserInterface userInterface;

	public UserServiceResolver(ServiceUrl uiUrl, AuthorizationToken authToken) throws MalformedURLException, RemoteException, AccessDeniedException, DLibraException
	{
		this.uiUrl = uiUrl;
		this.authToken = authToken;
		// Eager connection: any failure here surfaces from the constructor.
		userInterface = getUserInterface();
	}

	/**
	 * Affects only later token checks; services already cached stay as they are.
	 */
	public synchronized void setAuthorizationToken(AuthorizationToken authToken)
	{
		this.authToken = authToken;
	}

	/**
	 * Connects to the {@link UserInterface} service and checks the authorization token.
	 * 
	 * @throws MalformedURLException
	 * @throws RemoteException
	 * @throws AccessDeniedException
	 * @throws DLibraException
	 */
	private synchronized UserInterface getUserInterface() throws MalformedURLException, RemoteException, AccessDeniedException, DLibraException
	{
		// factory of the user interface service
		ServiceFactory serviceFactory;
		try {
			// MalformedURLException and RemoteException from the lookup propagate to the caller
			// unchanged.
			serviceFactory = (ServiceFactory) Naming.lookup(uiUrl.getServiceUrl());
		}
		catch (NotBoundException e) {
			// An unbound name is reported as an unavailable UserInterface service, keeping the
			// cause.
			throw new UnavailableServiceException(UserInterface.SERVICE_TYPE, e);
		}
		PasswordChecker passwordChecker = serviceFactory.getPasswordChecker();
		// A token rejected by the factory's checker ends with AccessDeniedException before any
		// service is handed out.
		if (!passwordChecker.checkPassword(authToken)) {
			throw new AccessDeniedException(null, "Access denied.", null);
		}
		return (UserInterface) passwordChecker.getService();
	}

	public void logError(Throwable e, String comment, String contactInfo) throws RemoteException
	{
		try {
			// Both inner catches do the same thing: on any failure, reconnect once and retry the
			// call with the current token's login.
			try {
				userInterface.logError(e, comment, contactInfo, authToken.getLogin());
			}
			catch (RuntimeException ex) {
				userInterface = getUserInterface();
				userInterface.logError(e, comment, contactInfo, authToken.getLogin());
			}
			catch (Exception ex) {
				userInterface = getUserInterface();
				userInterface.logError(e, comment, contactInfo, authToken.getLogin());
			}
		}
		catch (RuntimeException ex) {
			// A failure of the retry, or of the reconnection, is wrapped in RemoteException, so
			// callers see a single exception type.
			throw new RemoteException(ex.getMessage(), ex);
		}
		catch (Exception ex) {
			throw new RemoteException(ex.getMessage(), ex);
		}
	}

	@Override
	protected Service getNewService(Object id, ServiceUrlLoader urlLoader) throws UnavailableServiceException, RemoteException, AccessDeniedException, DLibraException
	{
		// Resolves through the cached UserInterface and uiUrl. A failing instance is replaced
		// inside validateServiceInstance by a fresh connection.
		return getNewService(id, urlLoader, userInterface, uiUrl);
	}

	@Override
	protected <T extends Service> T getService(PasswordChecker<T> pc) throws AccessDeniedException, RemoteException, DLibraException
	{
		// The same token check as in getUserInterface, now applied to each service's factory.
		if (!pc.checkPassword(authToken)) {
			throw new AccessDeniedException(null, "Access denied.", null);
		}

		return pc.getService();
	}

	/**
	 * userId is ignored here. Services are authorized by the token checked in getService.
	 */
	@Override
	protected void prepareService(Service service, UserId userId) throws RemoteException, DLibraException
	{
	}
}
