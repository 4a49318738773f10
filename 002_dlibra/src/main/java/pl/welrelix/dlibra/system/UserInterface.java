package pl.welrelix.dlibra.system;

import java.rmi.RemoteException;
import java.util.List;

import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.service.Service;
import pl.welrelix.dlibra.service.ServiceInfo;
import pl.welrelix.dlibra.service.ServiceType;
import pl.welrelix.dlibra.service.ServiceUrl;

/**
 * UserInterface service allows to use functions to get information from
 * dLibra.
 */
public interface UserInterface extends Service {

	/**
	 * The type code for this service; SystemServices declares its own code, which hides this one.
	 */
	public final static String SERVICE_TYPE_STRING = "ui";

	/**
	 * Built from the string above, so changing the code only needs the string changed.
	 */
	public final static ServiceType SERVICE_TYPE = new ServiceType(SERVICE_TYPE_STRING);

	/**
	 * 
	 * @return dLibra server version
	 * 
	 * @throws RemoteException
	 */
	public String getServerVersion() throws RemoteException;

	/**
	 * Saves information about an error that occurred.
	 * 
	 * @param e
	 *            the error
	 * @param hostName
	 *            hostName
	 * @param address
	 *            IP of the host
	 * @param postingUrl
	 *            service's postingUrl
	 * 
	 * @throws RemoteException
	 */
	public void logError(Throwable e, String hostName, String address, String postingUrl) throws RemoteException;

	/**
	 * 
	 * Finds the best service for the given service type and returns its URL.
	 * 
	 * @param type
	 *            of service
	 * @return url of service
	 * 
	 * @throws RemoteException
	 * @throws IdNotFoundException
	 * @throws AccessDeniedException
	 * @throws DLibraException
	 */
	public ServiceUrl getBestServiceUrl(ServiceType type) throws RemoteException, IdNotFoundException, AccessDeniedException,
			DLibraException;

	/**
	 * Get all infos about connected services.
	 * 
	 * @return list of infos about connected services
	 * 
	 * @throws RemoteException
	 * @throws DLibraException
	 */
	public List<ServiceInfo> getServiceInfos() throws RemoteException, DLibraException;

}
