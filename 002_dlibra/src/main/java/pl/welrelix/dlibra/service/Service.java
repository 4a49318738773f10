/*
 * Remote contract each service exposes: queries for its id, type, url, version and description,
 * and a test call. It also offers bulk export and import of its contents through a file path,
 * reading and reloading table contents selected by a resolver class, and a setter for the caller's
 * user identity.
 */
package pl.welrelix.dlibra.service;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import pl.welrelix.dlibra.user.UserId;

public interface Service extends Remote
{
    public String getDescription()
        throws RemoteException;

    public ServiceId getId()
        throws RemoteException;

    public ServiceType getType()
        throws RemoteException;

    public ServiceUrl getURL()
        throws RemoteException;

    public String getVersion()
        throws RemoteException;

    public void test() throws RemoteException;
    
    public void exportContents(String filePath)
        throws RemoteException, DLibraException;
    
    public void importContents(String filePath)
        throws RemoteException, DLibraException;
    
    public List<Object> getTableContents(Class resolverClass)
        throws RemoteException, DLibraException;
    
    public void importTableContents(Class resolverClass, List<Object> contents)
        throws RemoteException, DLibraException;
    
    public void setUserIdentity(UserId userId)
        throws RemoteException, DLibraException;
}
