package pl.welrelix.dlibra.system;

import java.rmi.RemoteException;

import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.service.ServiceInfo;
import pl.welrelix.dlibra.service.ServiceType;
import pl.welrelix.dlibra.service.ServiceUrl;

/**
 * SystemServices service allows to use functions about all connected services.
 */
public interface SystemServices extends UserInterface {

	/**
	 * This hides UserInterface.SERVICE_TYPE_STRING, since SystemServices extends UserInterface. A
	 * name referenced through SystemServices gives "ss", and through UserInterface gives "ui".
	 */
	public final static String SERVICE_TYPE_STRING = "ss";

	/**
	 * This also hides UserInterface.SERVICE_TYPE, so the two interfaces carry different service
	 * types. A class implementing both interfaces directly must qualify SERVICE_TYPE, or the
	 * reference is ambiguous. Implementations of SystemServices see "ss" unless they name
	 * UserInterface explicitly.
	 */
	public final static ServiceType SERVICE_TYPE = new ServiceType(SERVICE_TYPE_STRING);

	/**
	 * Get {@link pl.welrelix.dlibra.service.ServiceInfo} object associated with concrete url.
	 * 
	 * @param url
	 *            will be used in order to find ServiceInfo object
	 * 
	 * @return {@link pl.welrelix.dlibra.service.ServiceInfo} object associated with url
	 * 
	 * @throws IdNotFoundException
	 *             if there are no Service which ServiceInfo's URL is equal to url
	 * @throws AccessDeniedException
	 *             when no rights to perform operation
	 * @throws DLibraException
	 *             when operation problem
	 * @throws RemoteException
	 */
	public ServiceInfo getServiceInfo(ServiceUrl url) throws RemoteException, IdNotFoundException, AccessDeniedException,
			DLibraException;

	/**
	 * Connect the service with the given url.
	 * 
	 * @param url
	 *            of the service.
	 * 
	 * @return the <code>ServiceId</code> for this service.
	 * 
	 * @throws RemoteException
	 * @throws IdNotFoundException
	 *             when service not found
	 * @throws AccessDeniedException
	 *             when no rights to perform operation
	 * @throws DLibraException
	 *             when operation problem
	 */
	public ServiceId connectService(ServiceUrl url) throws RemoteException, IdNotFoundException, AccessDeniedException,
			DLibraException;

	/**
	 * Disconnect service.
	 * 
	 * @param id
	 *            of service associated with url
	 * 
	 * @throws IdNotFoundException
	 *             if there are no Service which id is equal to id
	 * @throws AccessDeniedException
	 *             when no rights to perform operation
	 * @throws DLibraException
	 *             when operation problem
	 * @throws RemoteException
	 */
	public void disconnectService(ServiceId id) throws RemoteException, IdNotFoundException, AccessDeniedException, DLibraException;

	/**
	 * Get url associated with concrete <code>ServiceId</code>.
	 * 
	 * @param id
	 *            of service associated with url
	 * 
	 * @return <code>ServiceUrl</code> associated with id
	 * 
	 * @throws RemoteException
	 * @throws IdNotFoundException
	 *             when service not found
	 * @throws AccessDeniedException
	 *             when no rights to perform operation
	 * @throws DLibraException
	 *             when operation problem
	 */
	public ServiceUrl getServiceUrl(ServiceId id) throws RemoteException, IdNotFoundException, AccessDeniedException, DLibraException;

	/**
	 * Hash the passed password.
	 * 
	 * @param plainPassword
	 *            password to hash
	 * @param sid
	 *            id of the service
	 * 
	 * @return hashed password
	 * @throws IdNotFoundException
	 * @throws AccessDeniedException
	 *             when no rights to perform operation
	 * @throws DLibraException
	 *             when operation problem
	 * @throws RemoteException
	 */
	public byte[] getPasswordHash(byte[] plainPassword, ServiceId sid) throws RemoteException, IdNotFoundException, AccessDeniedException,
			DLibraException;

	/**
	 * Disconnects connected services that are unreachable.
	 * 
	 * @throws RemoteException
	 * @throws DLibraException
	 *             when operation problem
	 */
	public void disconnectDeadServices() throws RemoteException, DLibraException;

	/**
	 * Alternative service connect procedure used when previous call to connectService resulted in an exception.
	 * 
	 * @param url
	 * 
	 * @return id of connected service
	 * @throws DLibraException
	 *             when operation problem
	 * @throws AccessDeniedException
	 *             when no rights to perform operation
	 * @throws IdNotFoundException
	 * @throws RemoteException
	 */
	public ServiceId reconnectService(ServiceUrl url) throws RemoteException, IdNotFoundException, AccessDeniedException,
			DLibraException;
}
