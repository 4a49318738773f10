/*
 * Resolves services for a server-side component, by service id or by service type. It first tries
 * a factory registered in this JVM; otherwise it asks SystemServices for the service's URL and
 * connects there. Each connection hashes the factory's random value with this component's password
 * and presents the hash with the component's own URL. Resolved services are cached per id, and a
 * cached one is reused only while its test call succeeds.
 */
package pl.welrelix.dlibra.mgmt;

import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.DefaultPasswordChecker;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.service.PasswordChecker;
import pl.welrelix.dlibra.service.PasswordManager;
import pl.welrelix.dlibra.service.Service;
import pl.welrelix.dlibra.service.ServiceFactory;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.service.ServiceUrl;
import pl.welrelix.dlibra.system.SystemServices;
import pl.welrelix.dlibra.user.UserId;

/**
 * Resolves instances implementing certain services. Uses cache for improving performance.
 */
public class ServiceResolver extends AbstractServiceResolver
{

	/**
	 * Static and shared by every resolver in the JVM, keyed by the factory's service type. A
	 * second factory of the same type replaces the first. Hashtable synchronizes each call, so
	 * register and lookups may run on different threads.
	 */
	private static final Hashtable<Object, ServiceFactory> idsToFactories = new Hashtable<Object, ServiceFactory>();

	/**
	 * cache for service ids
	 */
	private Map<ServiceId, Service> idsToServices = Collections.synchronizedMap(new HashMap<ServiceId, Service>());

	private static Logger logger = Logger.getLogger(ServiceResolver.class);

	public static void register(ServiceFactory sf)
	{
		try {
			// If getServiceType fails remotely, the error is logged and the factory is not
			// registered.
			idsToFactories.put(sf.getServiceType(), sf);
		}
		catch (RemoteException e) {
			logger.error(e.getMessage(), e);
		}
	}

	public static void unregister(ServiceFactory sf)
	{
		try {
			// Removes whatever factory is stored under this type, even if a different factory of
			// the same type replaced this one.
			idsToFactories.remove(sf.getServiceType());
		}
		catch (RemoteException e) {
			logger.error(e.getMessage(), e);
		}
	}

	/**
	 * Hashed with each factory's random value in getService; it is never sent as is.
	 */
	private String password;

	/**
	 * URL of the SystemServices factory, used when no local factory serves the id.
	 */
	private ServiceUrl ssURL = null;

	/**
	 * This component's own URL, sent with every password check and in reconnectService.
	 */
	private ServiceUrl serviceURL;

	/**
	 * Starts null. validateServiceInstance treats a null instance as invalid and connects through
	 * ssURL's factory instead.
	 */
	private SystemServices ss = null;

	public ServiceResolver(ServiceUrl ssURL, ServiceUrl serviceURL, String password)
	{
		this.ssURL = ssURL;
		this.serviceURL = serviceURL;
		this.password = password;
	}

	/**
	 * Synchronized so that concurrent callers cannot both create and cache a service. On a miss,
	 * the fallback path either returns a non-null service or throws through the loader, so null is
	 * never cached.
	 */
	public final synchronized Service getService(ServiceId serviceId) throws UnavailableServiceException, RemoteException, AccessDeniedException, DLibraException
	{
		Service service = getServiceFromCache(serviceId, idsToServices);
		if (service == null) {
			service = getNewService(serviceId, new ServiceUrlLoader<SystemServices, ServiceId>() {

				public ServiceUrl getServiceUrl(SystemServices systemServices, ServiceId id) throws RemoteException, IdNotFoundException, AccessDeniedException, DLibraException
				{
					return systemServices.getServiceUrl(id);
				}

				public void throwUnavailableServiceException(ServiceId id) throws UnavailableServiceException
				{
					throw new UnavailableServiceException(id);
				}
			});
			// put this service into cache
			idsToServices.put(serviceId, service);
		}
		return service;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Service getNewService(Object id, ServiceUrlLoader urlLoader) throws UnavailableServiceException, RemoteException, AccessDeniedException, DLibraException
	{
		Service service = null;
		// The id may be a ServiceType or a ServiceId. Only a key equal to a registered factory's
		// type finds one.
		ServiceFactory sf = idsToFactories.get(id);
		if (sf != null) {
			// A null result from the local factory falls through to the remote lookup below.
			service = this.getService(sf.getPasswordChecker());
			if (service != null) {
				return service; // service from a locally registered factory
			}
		}
		// Remote path: get a valid SystemServices instance, ask it for the id's URL, then connect
		// to that URL's factory.
		return getNewService(id, urlLoader, ss, ssURL);
	}
	
	@Override
	protected <T extends Service> T getService(final PasswordChecker<T> pc) throws AccessDeniedException, RemoteException, DLibraException
	{
		try {
			// getClientHost throws ServerNotActiveException outside an RMI call. The IP-checked
			// flag is therefore set only while this runs inside a remote call.
			RemoteServer.getClientHost();
			DefaultPasswordChecker.setIpChecked(Boolean.TRUE);
		}
		catch (ServerNotActiveException e) {
		// it is a local service
		}

		// hash of the random value given by the service's factory and the password
		byte[] random = pc.getRandom();
		// The password is combined with this checker's random value, so only the hash reaches
		// checkPassword.
		byte[] hash = new PasswordManager().getHash(random, password);

		// Runs before getService on the same checker, the same order used in UserServiceResolver.
		pc.checkPassword(serviceURL, hash);

		return pc.getService();
	}
	
	public SystemServices getSystemServices() throws RemoteException, AccessDeniedException, UnavailableServiceException, DLibraException
	{
		// Goes through the type-keyed cache with a null user id, so prepareService sets a null
		// identity on SystemServices.
		return (SystemServices) getService(SystemServices.SERVICE_TYPE, null);
	}

	@Override
	protected void prepareService(Service service, UserId userId) throws RemoteException, DLibraException
	{
		// Guards against a null service before setting the identity.
		if (service != null) {
			service.setUserIdentity(userId);
		}
	}

	/**
	 * Inform the system services that the service has been restarted and reconnect it.
	 * 
	 * @throws RemoteException
	 * @throws DLibraException
	 * @throws IdNotFoundException
	 */
	public void reconnectService() throws RemoteException, IdNotFoundException, DLibraException {
		
		// get an instance of the SystemServices' object
		SystemServices systemServices = getSystemServices();
		
		// Passes this component's own URL, so SystemServices knows which service restarted.
		systemServices.reconnectService(serviceURL);
	}
}
