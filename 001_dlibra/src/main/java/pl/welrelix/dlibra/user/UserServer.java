package pl.welrelix.dlibra.user;

import java.rmi.Remote;
import java.rmi.RemoteException;

import pl.welrelix.dlibra.event.EventConsumer;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.Service;
import pl.welrelix.dlibra.service.ServiceType;

/**
 * A dLibra Metadata Server element, responsible for users'-related operations.
 * 
 */
public interface UserServer extends Service, Remote, EventConsumer
{
    /**
     * Short code from which SERVICE_TYPE is built; changing it changes the type this service is
     * known by.
     */
    public static final String SERVICE_TYPE_STRING = "us";

    /**
     * Built once, when the interface is initialised.
     */
    public static final ServiceType SERVICE_TYPE = new ServiceType(SERVICE_TYPE_STRING);

    /** Returns the implementation of the group manager interface. */
    public GroupManager getGroupManager() throws RemoteException;

    /** Returns the implementation of the user manager interface. */
    public UserManager getUserManager() throws RemoteException;

    /** Returns the implementation of the right manager interface. */
    public RightManager getRightManager() throws RemoteException;

    /**
     * Hashes user passwords.
     */
    public void hashUserPasswords() throws RemoteException, DLibraException;
}
