/*
 * Contract for a locally held factory that reports its service type and can be stopped.
 */
package pl.welrelix.dlibra.service;

import java.rmi.RemoteException;

public interface LocalServiceFactory
{
    ServiceType getServiceType()
        throws RemoteException;

    public void stopFactory()
        throws RemoteException, IdNotFoundException, AccessDeniedException, DLibraException;

}
