package pl.welrelix.dlibra.mgmt;

import java.net.MalformedURLException;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.event.EventManager;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.service.PasswordChecker;
import pl.welrelix.dlibra.service.Service;
import pl.welrelix.dlibra.service.ServiceFactory;
import pl.welrelix.dlibra.service.ServiceType;
import pl.welrelix.dlibra.service.ServiceUrl;
import pl.welrelix.dlibra.system.UserInterface;
import pl.welrelix.dlibra.user.UserId;

/**
 * Resolves instances implementing certain service types. Uses cache for
 * improving performance.
 */
public abstract class AbstractServiceResolver
{

	private final static Logger logger = Logger.getLogger(AbstractServiceResolver.class);

	/**
	 * cache for service types
	 */
	private Map<ServiceType, Service> typesToServices = Collections.synchronizedMap(new HashMap<ServiceType, Service>());

	public final synchronized Service getService(ServiceType st, UserId userId) throws UnavailableServiceException, RemoteException, AccessDeniedException, DLibraException
	{
		Service service = getServiceFromCache(st, typesToServices);
		if (service == null) {
			service = getNewService(st, new ServiceUrlLoader<UserInterface, ServiceType>() {

				public ServiceUrl getServiceUrl(UserInterface ui, ServiceType id) throws RemoteException, IdNotFoundException, AccessDeniedException, DLibraException
				{
					return ui.getBestServiceUrl(id);
				}

				public void throwUnavailableServiceException(ServiceType id) throws UnavailableServiceException
				{
					throw new UnavailableServiceException(id);
				}
			});
			typesToServices.put(st, service);
		}
		prepareService(service, userId);
		return service;
	}

	protected abstract void prepareService(Service service, UserId userId) throws RemoteException, DLibraException;

	/**
	 * Gets the cached service for the given key, or null if it isn't in the cache
	 * or its test fails.
	 */
	protected final <T> Service getServiceFromCache(T key, Map<T, Service> cache)
	{
		Service service = cache.get(key);
		if (service != null) {
			try {
				service.test();
			}
			catch (RemoteException e) {
				service = null;
			}
		}
		return service;
	}

	/**
	 * Tests the given service instance and, if the test fails (e.g. the server has been restarted),
	 * gets a new instance from its {@link ServiceFactory}.
	 * 
	 * @param serviceInstance
	 *            service instance to test, may be null
	 * @param serviceFactoryUrl
	 *            url of {@link ServiceFactory} for the service
	 * @throws AccessDeniedException
	 * @throws DLibraException
	 */
	protected final <T extends Service> T validateServiceInstance(T serviceInstance, ServiceUrl serviceFactoryUrl) throws AccessDeniedException, DLibraException
	{
		try {
			serviceInstance.test();
			return serviceInstance;
		}
		catch (Exception e) {
			if (e instanceof NullPointerException) {
				if (logger.isDebugEnabled()) {
					logger.debug("Given instance is invalid (null). Connecting with server (" + serviceFactoryUrl + ").");
				}				
			}
			else {
				logger.error("Error while testing UserInterface (" + e.getClass().getName() +": "+ e.getMessage() +  "). Initiating reconnection (" + serviceFactoryUrl + ").");
			}			
			return (T) getService(serviceFactoryUrl);
		}
	}
	
	/**
	 * Gets new service instance starting from service's factory URL. Rethrows DLibraException that occur in getting the service.
	 * 
	 * @param serviceFactoryUrl
	 * @return null if given service factory is unavailable and throws AccessDeniedException or DLibraException if invalid password or authorization token leads to acess denied.
	 * @throws AccessDeniedException
	 * @throws DLibraException
	 */
	protected final Service getService(ServiceUrl serviceFactoryUrl) throws AccessDeniedException, DLibraException
	{
		try {
			ServiceFactory sf = (ServiceFactory) Naming.lookup(serviceFactoryUrl.getServiceUrl());
			return getService(sf.getPasswordChecker());
		}
		catch (NotBoundException e) {
			logger.error(e.getMessage(), e);
		}
		catch (MalformedURLException e) {
			logger.error(e.getMessage(), e);
		}
		catch (RemoteException e) {
			logger.error(e.getMessage(), e);
		}
		
		return null;
	}

	protected abstract <T extends Service> T getService(PasswordChecker<T> pc) throws AccessDeniedException, RemoteException, DLibraException;

	protected abstract Service getNewService(Object id, ServiceUrlLoader urlLoader) throws UnavailableServiceException, RemoteException, AccessDeniedException, DLibraException;

	public final EventManager getEventManager(UserId userId) throws RemoteException, AccessDeniedException, UnavailableServiceException, DLibraException
	{
		return (EventManager) getService(EventManager.SERVICE_TYPE, userId);
	}

	protected final Service getNewService(Object id, ServiceUrlLoader urlLoader, UserInterface userInterface, ServiceUrl uiUrl) throws AccessDeniedException, DLibraException, RemoteException, UnavailableServiceException, NoSuchServiceException
	{
		Service service = null;
		if (uiUrl != null) {
			// gets the valid instance of UserInterface
			UserInterface validUserInterface = validateServiceInstance(userInterface, uiUrl);
			if (validUserInterface != null) { // otherwise the service will be null
				try {
					ServiceUrl srvUrl = urlLoader.getServiceUrl(validUserInterface, id);
					if (srvUrl != null) {
						service = getService(srvUrl);
					}
				}
				catch (IdNotFoundException e) {
					// Service for the given id is not available
				}
				catch (DLibraException e) {
					service = null;
					throw e;
				}
			}
		}
		if (service == null) {
			urlLoader.throwUnavailableServiceException(id);
		}
		return service;
	}

	protected interface ServiceUrlLoader<T extends UserInterface, U>
	{

		/**
		 * Loads the URL of the service factory according to the given id. If factory isn't available at the moment it
		 * returns <code>null</code>
		 * 
		 * @throws RemoteException
		 * @throws DLibraException
		 * @throws IdNotFoundException
		 * @throws AccessDeniedException
		 */
		public ServiceUrl getServiceUrl(T userInterface, U id) throws RemoteException, IdNotFoundException, AccessDeniedException, DLibraException;

		/**
		 * Throws appropriate exception realted to this {@link ServiceUrlLoader} implementation.
		 * 
		 * @throws UnavailableServiceException
		 */
		public void throwUnavailableServiceException(U id) throws UnavailableServiceException;
	}
}
