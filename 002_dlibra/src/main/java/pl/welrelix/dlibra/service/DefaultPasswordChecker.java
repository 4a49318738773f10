/*
 * Guards access to a service with challenge-response hashes. A caller first takes a challenge from
 * getRandom, then calls checkPassword. For this service's own URL, the hash is compared with one
 * computed from the configured password. For another service URL, the hash comes from system
 * services, and the RMI caller's host is matched against the registered one. A user token is
 * checked by a reflectively built authenticator instead. The challenge, outcome and logged service
 * live on the instance, while the user id and the address-checked flag are per thread and static.
 * getService hands out a configured instance only after a successful check.
 */
package pl.welrelix.dlibra.service;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;
import pl.welrelix.dlibra.system.SystemServices;
import pl.welrelix.dlibra.user.UserId;

/**
 * Default implementation of PasswordChecker interface.
 * 
 */
public class DefaultPasswordChecker extends UnicastRemoteObject implements PasswordChecker {

	private static final long serialVersionUID = -5596834787826735317L;

	/**
	 * Service types that refuse callers which are not logged in as a service; only system services
	 * are listed.
	 */
	private static Set<ServiceType> FOR_SERVICES = new HashSet<ServiceType>(Arrays
			.asList(SystemServices.SERVICE_TYPE));

	private static Logger logger = Logger.getLogger(DefaultPasswordChecker.class.getName());

	private PasswordManager pm = new PasswordManager();

	private ServiceConfigurationBean serviceConfigurationBean = null;

	/**
	 * Per-thread flag that reads FALSE when unset; TRUE means a caller on this thread already
	 * passed an address or password check.
	 */
	private final static pl.welrelix.dlibra.service.util.ThreadLocal<Boolean> ipChecked = new pl.welrelix.dlibra.service.util.ThreadLocal<Boolean>() {
		@Override
		public Boolean get() {
			if (super.get() == null)
				return Boolean.FALSE;
			return super.get();
		}
	};

	private ServiceInfo loggedServiceInfo = null;

	private ServiceResolver serviceResolver = null;

	/**
	 * Per-thread user id, shared by every checker; it takes precedence over authorizedUser.
	 */
	private static pl.welrelix.dlibra.service.util.ThreadLocal<UserId> user = new pl.welrelix.dlibra.service.util.ThreadLocal<UserId>();

	/**
	 * Challenge from the latest getRandom; checkPassword hashes against it, so getRandom must come
	 * first on the same instance.
	 */
	private byte[] random;

	private boolean authorized = false;

	private UserId authorizedUser = null;

	private AbstractServiceFactory serviceFactory;

	private final InetAddress serverAddress;

	public DefaultPasswordChecker(ServiceResolver sr, ServiceConfigurationBean sc,
			AbstractServiceFactory sf) throws RemoteException {
		super();
		this.serviceResolver = sr;
		this.serviceConfigurationBean = sc;
		this.serviceFactory = sf;
		// This server's configured host, used when no RMI client is active and as the one
		// alternative address in the host check.
		this.serverAddress = sc.getServerHost();
	}

	public byte[] getRandom() {
		this.random = pm.getRandom();
		return random;
	}

	public Service getService() throws AccessDeniedException, DLibraException, RemoteException {
		// The thread's user wins; otherwise the user stored by the last token check on this
		// instance is used.
		return getService(user.get() != null ? user.get() : this.authorizedUser);
	}

	public Service getService(UserId userId) throws AccessDeniedException, DLibraException,
			RemoteException {
		AbstractService service = null;
		// Throws AccessDeniedException before any instance is built.
		checkAuthorization(userId);
		service = serviceFactory.getServiceInstance();
		if (service != null)
			service.setConfiguration(this.serviceResolver, this.serviceConfigurationBean,
					this.loggedServiceInfo, (loggedServiceInfo == null ? userId : null));
		if (logger.isDebugEnabled())
			logger.debug("Returning configured service instance: \n\tClass: "
					+ service.getClass().getName() + "\n\tURL:"
					+ this.serviceConfigurationBean.getURL() + "\n\tLogged service: "
					+ loggedServiceInfo + "\n\tUser: " + userId);
		return service;
	}

	public boolean checkPassword(ServiceUrl serviceURL, byte[] hash) throws RemoteException,
			DLibraException {
		logger.debug(String.format("%s: Checking password for %s", serviceFactory.getClass()
				.getName(), serviceURL));
		// A caller presenting this service's own URL is checked against the local password, with
		// no host check.
		if (this.serviceConfigurationBean.getURL().equals(serviceURL)) {
			this.loggedServiceInfo = serviceConfigurationBean.getServiceInfo();
			byte[] origHash = pm.getHash(random, this.serviceConfigurationBean.getPassword());
			authorized = Arrays.equals(origHash, hash);
			return authorized;
		}

		// The flag is TRUE only for the duration of the system-services lookup; the caller's
		// earlier value is restored for the host check below.
		Boolean ipCheckedLocal = ipChecked.get();
		ipChecked.set(Boolean.TRUE);
		SystemServices systemServices = serviceResolver.getSystemServices();
		ipChecked.set(ipCheckedLocal);

		try {
			this.loggedServiceInfo = systemServices.getServiceInfo(serviceURL);
			if (logger.isDebugEnabled())
				logger.debug("Checking password for service \""
						+ this.loggedServiceInfo.getURL()
						+ "\" which tries to access service "
						+ serviceFactory.getServiceType());
			InetAddress serviceAddressFromRMI;
			try {
				// Outside a remote call, RemoteServer throws ServerNotActiveException, and the
				// configured server host stands in.
				serviceAddressFromRMI = InetAddress.getByName(RemoteServer.getClientHost());
			} catch (ServerNotActiveException e) {
				logger.debug(e.getMessage()
								+ "RMI Server not active. "
								+ "Assuming host from license. ");
				serviceAddressFromRMI = serverAddress;
			} catch (UnknownHostException e) {
				logger.error("Unknown RMI client host!", e);
				authorized = false;
				return false;
			}
			InetAddress serviceAddressFromDB = this.loggedServiceInfo.getURL().getHost();

			if (!serviceAddressFromRMI.equals(serviceAddressFromDB)
					&& (!serviceAddressFromDB.equals(serverAddress) || !ipChecked.get())) {
				logger.error("Service address comparison failed! Should be:" + serviceAddressFromDB + " or "
						+ serverAddress + ", was: " + serviceAddressFromRMI);
				authorized = false;
				return false;
			}
		} catch (IdNotFoundException e) {
			authorized = false;
			return false;
		} catch (AccessDeniedException e) {
			authorized = false;
			return false;
		}
		if (loggedServiceInfo == null) {
			authorized = false;
			return false;
		}

		// On a match, the thread is marked as checked, so later host checks on it may accept this
		// server's address.
		byte[] origHash = systemServices.getPasswordHash(random, this.loggedServiceInfo.getId());
		if ((authorized = Arrays.equals(origHash, hash)))
			ipChecked.set(Boolean.TRUE);
		return authorized;
	}

	/**
	 * Checks given authentication token by performing authentication on requesting user.
	 * 
	 * @param token
	 *            user authentication token
	 * @return true when the user has been authorized
	 */
	public boolean checkPassword(AuthorizationToken token) throws RemoteException,
			AccessDeniedException, DLibraException {
		logger.info("Checking password for user \"" + token.getLogin()
				+ "\" which tries to access service " + serviceFactory.getServiceType());
		try {
			try {
				token.setAddress(InetAddress.getByName(RemoteServer.getClientHost()));
				if (logger.isDebugEnabled())
					logger.debug("\t*** User host/IP: " + token.getAddress());
				// A token caller's thread counts as address-checked before the authenticator runs.
				setIpChecked(Boolean.TRUE);
				AbstractUserAuthenticator auth = null;
				UserId uid = null;
				// Needs userAuthenticatorClass to have a (AuthorizationToken, ServiceResolver)
				// constructor. Any failure here, or in getUserId, is logged and leaves uid null,
				// which means not authorized.
				try {
					auth = userAuthenticatorClass.getConstructor(AuthorizationToken.class,
							ServiceResolver.class).newInstance(token, serviceResolver);
					uid = auth.getUserId();
				} catch (Exception e) {
					logger
							.error(
									"Error while creating authenticator instance"
											+ "connecting to service or user not found!",
									e);
				}
				if (uid == null) {
					authorized = false;
				} else {
					if (logger.isDebugEnabled())
						logger.debug("\t*** User id: " + uid);
					// The thread's user is set before authenticateUser and stays set whatever it
					// returns.
					user.set(uid);
					authorized = auth.authenticateUser();
					authorizedUser = uid;
				}
			} catch (AccessDeniedException e) {
				authorized = false;
			} catch (IdNotFoundException e) {
				authorized = false;
			}
			catch (UnknownHostException e) {
				// Host-resolution failures become RemoteException, while access and id errors only
				// yield false.
				throw new RemoteException(e.getMessage(), e);
			} catch (ServerNotActiveException e) {
				throw new RemoteException(e.getMessage(), e);
			}
			return authorized;
		} finally {
			// Logs the outcome on every path, including exceptions.
			logger.info("Authorized: " + authorized);
		}
	}

	/**
	 * Rejects access when no check has succeeded, when the thread's user differs from the
	 * requested one, or when a user reaches a service reserved for services.
	 */
	private void checkAuthorization(UserId userId_) throws AccessDeniedException {
		UserId userId = null;
		if (this.user.get() != null)
			userId = this.user.get();
		ServiceUrl loggedServiceUrl = (loggedServiceInfo == null ? null : loggedServiceInfo
				.getURL());
		if (!authorized) {
			throw new AccessDeniedException(loggedServiceUrl, "Bad authorization.", userId);
		}
		if (userId != null && !userId.equals(userId_))
			throw new AccessDeniedException(loggedServiceUrl, "Bad authorization.", userId);
		ServiceType st = this.serviceConfigurationBean.getServiceType();
		if (loggedServiceInfo == null && FOR_SERVICES.contains(st))
			throw new AccessDeniedException(loggedServiceUrl,
					"Service available only for services.", userId);
	}

	/**
	 * Static helpers for the per-thread flag and user, shared by every checker.
	 */
	public static void setIpChecked(Boolean ipChecked_) {
		ipChecked.set(ipChecked_);
	}

	/**
	 * @param userToSet
	 *            the user to set
	 */
	public static void setUser(UserId userToSet) {
		user.set(userToSet);
	}

	public static UserId getUserId() {
		return user.get();
	}

	/**
	 * User authenticator class. Used to create concrete user authenticator instances.
	 */
	public static Class<? extends AbstractUserAuthenticator> userAuthenticatorClass;
}
