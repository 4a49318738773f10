package pl.welrelix.dlibra.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

import pl.welrelix.dlibra.user.UserId;

/**
 * Interface used to pass the password of service to interested. Interested that
 * will have access to this interface, will be able to both authorized and unauthorized
 * access to the getService() method.
 */
public interface PasswordChecker<T extends Service> extends Remote
{
    /**
     * Random bytes handed out by the checker; each call may return a different value.
     */
    byte[] getRandom()
        throws RemoteException;

    T getService()
        throws RemoteException, AccessDeniedException, DLibraException;

    /**
     * Same as getService(), but on behalf of the given user.
     */
    T getService(UserId userId)
        throws RemoteException, AccessDeniedException, DLibraException;
    
    /**
     * Returns whether the hash sent for the service at serviceUrl is accepted.
     */
    boolean checkPassword(ServiceUrl serviceUrl, byte[] calculatedHash)
        throws RemoteException, DLibraException;
    
    boolean checkPassword(AuthorizationToken authToken)
        throws RemoteException, AccessDeniedException, DLibraException;
  
}
