package pl.welrelix.dlibra.event;

import java.rmi.RemoteException;

import pl.welrelix.dlibra.service.DLibraException;

/**
 * Interface used by EventManager to pass events to client. 
 */
public interface EventsProcessor {

	/**
	 * Receives each batch of events that the EventManager passes on.
	 */
	public void processEvents(AbstractEvent[] events) throws RemoteException, DLibraException;

}
