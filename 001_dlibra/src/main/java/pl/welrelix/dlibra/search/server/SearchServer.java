package pl.welrelix.dlibra.search.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

import pl.welrelix.dlibra.event.EventConsumer;
import pl.welrelix.dlibra.search.IndexBackupManager;
import pl.welrelix.dlibra.service.Service;
import pl.welrelix.dlibra.service.ServiceType;

/**
 * Service that exposes both the search manager and the index backup manager. It also consumes
 * events.
 */
public interface SearchServer extends Service, Remote, EventConsumer {

    /**
     * Short abbreviation for this service, in the same form as the service keys of license SIL
     * digests.
     */
    public static final String SERVICE_TYPE_STRING = "se";

    /**
     * Built from the string constant so the two cannot drift apart.
     */
    public static final ServiceType SERVICE_TYPE = new ServiceType(SERVICE_TYPE_STRING);

    /**
     * Search manager interface
     *
     * @return search manager
     * @throws RemoteException
     */
    public SearchManager getSearchManager() throws RemoteException;

    /**
     * Index backup manager interface
     *
     * @return index backup manager
     * @throws RemoteException If a remote exception occurred.
     */
    public IndexBackupManager getIndexBackupManager() throws RemoteException;
}
