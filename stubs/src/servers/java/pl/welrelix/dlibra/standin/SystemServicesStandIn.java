// Stand-in for the system services "ss", which are also the user interface "ui", a server program
// of the product that is not available; written from the library's callers: it keeps the table of
// services (connect, disconnect, reconnect, id to URL, best URL for a type, service infos) and
// answers password hashes from the passwords it is configured with.
package pl.welrelix.dlibra.standin;

import java.rmi.RemoteException;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.service.AbstractService;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.service.PasswordManager;
import pl.welrelix.dlibra.service.ServiceData;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.service.ServiceInfo;
import pl.welrelix.dlibra.service.ServiceType;
import pl.welrelix.dlibra.service.ServiceUrl;
import pl.welrelix.dlibra.system.SystemServices;
import pl.welrelix.util.IOUtils;

/**
 * The "ss"/"ui" service over the table its factory holds.
 */
public class SystemServicesStandIn extends AbstractService<ServiceResolver> implements SystemServices {

	private static final Logger logger = Logger.getLogger(SystemServicesStandIn.class);

	private final PasswordManager pm = new PasswordManager();

	private Map<ServiceUrl, ServiceData> table;

	public SystemServicesStandIn() throws RemoteException {
	}

	void setTable(Map<ServiceUrl, ServiceData> table) {
		this.table = table;
	}

	public ServiceInfo getServiceInfo(ServiceUrl url) throws IdNotFoundException {
		return find(url).getServiceInfo();
	}

	public ServiceId connectService(ServiceUrl url) throws IdNotFoundException {
		return setConnected(find(url), true).getId();
	}

	public ServiceId reconnectService(ServiceUrl url) throws IdNotFoundException {
		return connectService(url);
	}

	public void disconnectService(ServiceId id) throws IdNotFoundException {
		setConnected(find(id), false);
	}

	public ServiceUrl getServiceUrl(ServiceId id) throws IdNotFoundException {
		ServiceData data = find(id);
		if (!data.getServiceInfo().isConnected())
			throw new IdNotFoundException(id);
		return data.getURL();
	}

	/**
	 * @param random
	 *            the challenge the checker handed out: the answer is the hash the service should
	 *            have sent for it
	 */
	public byte[] getPasswordHash(byte[] random, ServiceId sid) throws IdNotFoundException {
		return pm.getHash(random, find(sid).getPassword());
	}

	public void disconnectDeadServices() {
		throw new UnsupportedOperationException("The stand-in does not look for dead services.");
	}

	public String getServerVersion() {
		return IOUtils.getVersion();
	}

	public void logError(Throwable e, String hostName, String address, String postingUrl) {
		logger.error("Error reported: " + hostName + "; " + address + "; " + postingUrl, e);
	}

	public ServiceUrl getBestServiceUrl(ServiceType type) throws IdNotFoundException {
		for (ServiceData data : table.values())
			if (type.equals(data.getType()) && data.getServiceInfo().isConnected())
				return data.getURL();
		throw new IdNotFoundException(type);
	}

	public List<ServiceInfo> getServiceInfos() {
		return table.values().stream().map(ServiceData::getServiceInfo)
				.sorted(Comparator.comparing((ServiceInfo info) -> info.getId().getId())).collect(Collectors.toList());
	}

	private ServiceData find(ServiceUrl url) throws IdNotFoundException {
		ServiceData data = table.get(url);
		if (data == null)
			throw new IdNotFoundException(url);
		return data;
	}

	private ServiceData find(ServiceId id) throws IdNotFoundException {
		for (ServiceData data : table.values())
			if (data.getId().equals(id))
				return data;
		throw new IdNotFoundException(id);
	}

	private ServiceData setConnected(ServiceData data, boolean connected) {
		ServiceData changed = new ServiceData(data.getId(), data.getType(), data.getHost(), data.getPort(),
				data.getDescription(), data.getPassword(), data.getVersion(), connected);
		table.put(changed.getURL(), changed);
		logger.info((connected ? "Connected: " : "Disconnected: ") + changed);
		return changed;
	}
}
