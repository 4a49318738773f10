package pl.welrelix.dlibra.mgmt;

import java.rmi.RemoteException;

import pl.welrelix.dlibra.content.ContentServer;
import pl.welrelix.dlibra.message.MessageServer;
import pl.welrelix.dlibra.metadata.MetadataServer;
import pl.welrelix.dlibra.search.index.server.IndexServer;
import pl.welrelix.dlibra.search.server.SearchServer;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.user.UserId;
import pl.welrelix.dlibra.user.UserServer;

/**
 * 
 * Static methods used to retrieve proxy objects of dLibra remote servers.
 * It takes an AbstractServiceResolver and UserId, and asks that resolver 
 * for a service of the requested type.
 */

public class DLStaticServiceResolver {

	private DLStaticServiceResolver()
	{ }

	public static UserServer getUserServer(AbstractServiceResolver serviceResolver,
			UserId userId) throws RemoteException, AccessDeniedException,
			UnavailableServiceException, DLibraException
	{
		return (UserServer) serviceResolver.getService(UserServer.SERVICE_TYPE, userId);
	}
	
	public static SearchServer getSearchServer(AbstractServiceResolver serviceResolver,
			UserId userId)  throws RemoteException, AccessDeniedException,
			UnavailableServiceException, DLibraException
	{
		return (SearchServer) serviceResolver.getService(SearchServer.SERVICE_TYPE, userId);
	}

	public static IndexServer getIndexServer(AbstractServiceResolver serviceResolver,
			UserId userId)  throws RemoteException, AccessDeniedException,
			UnavailableServiceException, DLibraException
	{
		return (IndexServer) serviceResolver.getService(IndexServer.SERVICE_TYPE, userId);
	}

	public static MetadataServer getMetadataServer(AbstractServiceResolver serviceResolver,
			UserId userId)  throws RemoteException, AccessDeniedException,
			UnavailableServiceException, DLibraException
	{
		return (MetadataServer) serviceResolver.getService(MetadataServer.SERVICE_TYPE, userId);
	}

	public static MessageServer getMessageServer(AbstractServiceResolver serviceResolver,
			UserId userId)  throws RemoteException, AccessDeniedException,
			UnavailableServiceException, DLibraException
	{
		return (MessageServer) serviceResolver.getService(MessageServer.SERVICE_TYPE, userId);
	}

	public static ContentServer getContentServer(AbstractServiceResolver serviceResolver,
			UserId userId)  throws RemoteException, AccessDeniedException,
			UnavailableServiceException, DLibraException
	{
		return (ContentServer) serviceResolver.getService(ContentServer.SERVICE_TYPE, userId);
	}
}
