/*
 * Remote contract of the message service, registered under the service type string "me" and also
 * consuming events; it sends messages, returns those matching a filter and deletes expired
 * messages given an expiration period.
 */
package pl.welrelix.dlibra.message;

import java.rmi.RemoteException;
import java.util.List;

import pl.welrelix.dlibra.event.EventConsumer;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.Service;
import pl.welrelix.dlibra.service.ServiceType;

public interface MessageServer extends Service, EventConsumer {
	public final static String SERVICE_TYPE_STRING = "me";

	public final static ServiceType SERVICE_TYPE = new ServiceType(SERVICE_TYPE_STRING);

	public void sendMessage(AbstractMessage message) throws RemoteException, DLibraException;

	/**
	 * @return all messages that match the filter
	 */
	public List<AbstractMessage> getMessages(MessageFilter messageFilter) throws RemoteException, DLibraException;

	public void deleteExpiredMessages(long expirationPeriod) throws RemoteException, DLibraException;
}
