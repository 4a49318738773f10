/*
 * Declares the remote index server service, registered under the service type "is". Over RMI, it
 * hands out an indexing manager and an index backup manager, and it also consumes events.
 */
package pl.welrelix.dlibra.search.index.server;

import java.rmi.Remote;
import java.rmi.RemoteException;

import pl.welrelix.dlibra.event.EventConsumer;
import pl.welrelix.dlibra.search.IndexBackupManager;
import pl.welrelix.dlibra.service.Service;
import pl.welrelix.dlibra.service.ServiceType;

/**
 * Service index server
 * 
 */
public interface IndexServer extends Service, Remote, EventConsumer {
	public static final String SERVICE_TYPE_STRING = "is";

	/**
	 * Built from SERVICE_TYPE_STRING, so both constants name the same type.
	 */
	public static final ServiceType SERVICE_TYPE = new ServiceType(
			SERVICE_TYPE_STRING);

	public IndexingManager getIndexingManager() throws RemoteException;

	public IndexBackupManager getIndexBackupManager() throws RemoteException;
}
