/*
 * Remote-reachable factory that also hands out the password checker for its service type.
 */
package pl.welrelix.dlibra.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ServiceFactory<T extends Service> extends LocalServiceFactory, Remote
{
    public PasswordChecker<T> getPasswordChecker()
        throws RemoteException;
}
