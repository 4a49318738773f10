/*
 * Remote exception raised when no service can be obtained for a type or id. The resolvers' URL
 * loaders throw it when the lookup yields no service.
 */
package pl.welrelix.dlibra.mgmt;

import java.rmi.RemoteException;

import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.service.ServiceType;

/**
 * Exception thrown when there are no appropriate services available.
 */
public class UnavailableServiceException extends RemoteException
{

	private static final long serialVersionUID = -8283339687732015547L;

	/**
	 * Because it extends RemoteException, it can pass through methods that declare only
	 * RemoteException.
	 */
	public UnavailableServiceException(ServiceType st, Throwable ex)
	{
		super("Service: " + st + " is unavailable", ex);
	}

	public UnavailableServiceException(ServiceType st)
	{
		super("Service: " + st + " is unavailable");
	}

	public UnavailableServiceException(ServiceId si, Throwable ex)
	{
		super("Service: " + si + " is unavailable", ex);
	}

	public UnavailableServiceException(ServiceId si)
	{
		super("Service: " + si + " is unavailable");
	}

}
