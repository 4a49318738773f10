package pl.welrelix.dlibra.event;

import java.rmi.Remote;
import java.rmi.RemoteException;

import pl.welrelix.dlibra.service.DLibraException;

/**
 * Interface is implemented by entities which want
 * to be informed about events from {@link EventManager}.
 */
public interface EventConsumer extends Remote {

    /**
     * Method accepting events from {@link EventManager}
     * @param events
     * @throws RemoteException
     * @throws DLibraException
     */
    public void push(AbstractEvent[] events) throws RemoteException, DLibraException;
    /**
     * Connectivity check; EventRegisteringJob reconnects whenever this throws.
     */
    public void test() throws Exception;
    
}
