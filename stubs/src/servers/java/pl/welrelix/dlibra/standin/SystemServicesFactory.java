// Stand-in for the factory of the system services "ss" and of the user interface "ui", a server
// program of the product that is not available; written from the library's callers (see
// SystemServicesStandIn).
package pl.welrelix.dlibra.standin;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.mgmt.UnavailableServiceException;
import pl.welrelix.dlibra.service.AbstractService;
import pl.welrelix.dlibra.service.AbstractServiceFactory;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.ServiceData;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.service.ServiceType;
import pl.welrelix.dlibra.service.ServiceUrl;
import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;
import pl.welrelix.dlibra.system.SystemServices;

/**
 * Factory of the "ss" service, and, sharing its table, of the "ui" service. The table of services
 * is read from the "ss" configuration: a property <code>password.&lt;type&gt;</code> for every
 * service "ss" knows, and optionally <code>host.&lt;type&gt;</code> when that service runs on
 * another host (all run on the port of "ss").
 */
public class SystemServicesFactory extends AbstractServiceFactory<ServiceResolver> {

	public static final String PASSWORD_PREFIX = "password.";

	public static final String HOST_PREFIX = "host.";

	/**
	 * Services by URL. No initializer: "ss" builds it while the super constructor connects "ss".
	 */
	private Map<ServiceUrl, ServiceData> table;

	/**
	 * @param ss
	 *            the "ss" factory whose table a "ui" factory shares; null for "ss" itself
	 */
	public SystemServicesFactory(ServiceUrl ssUrl, ServiceConfigurationBean conf, SystemServicesFactory ss)
			throws RemoteException, AccessDeniedException, DLibraException {
		super(ssUrl, conf, null);
		if (ss != null)
			table = ss.getTable();
	}

	@Override
	protected Class getServiceClass() {
		return SystemServicesStandIn.class;
	}

	@Override
	public void configureService(AbstractService service) throws RemoteException {
		((SystemServicesStandIn) service).setTable(getTable());
	}

	/**
	 * "ss" connects to (and disconnects from) its own table; "ui" logs in to "ss" like any service.
	 */
	@Override
	protected SystemServices getSystemServicesForConnect() throws RemoteException, AccessDeniedException,
			UnavailableServiceException, DLibraException {
		if (!SystemServices.SERVICE_TYPE.equals(getServiceType()))
			return super.getSystemServicesForConnect();
		return (SystemServices) getServiceInstance();
	}

	private synchronized Map<ServiceUrl, ServiceData> getTable() throws RemoteException {
		if (table == null) {
			ServiceConfigurationBean conf = getServiceConf();
			Properties props = conf.getProperties();
			table = new ConcurrentHashMap<ServiceUrl, ServiceData>();
			long id = 1;
			try {
				for (String name : new TreeSet<String>(props.stringPropertyNames())) {
					if (!name.startsWith(PASSWORD_PREFIX))
						continue;
					String type = name.substring(PASSWORD_PREFIX.length());
					InetAddress host = InetAddress.getByName(props.getProperty(HOST_PREFIX + type,
							conf.getServerHost().getHostAddress()));
					ServiceData data = new ServiceData(new ServiceId(id++), new ServiceType(type), host,
							conf.getURL().getPort(), type, props.getProperty(name), null, false);
					table.put(data.getURL(), data);
				}
			} catch (UnknownHostException e) {
				throw new RemoteException("Unknown host in the table of services!", e);
			}
		}
		return table;
	}
}
