/*
 * Gives manager subclasses typed access to the metadata, user, content, search and index servers,
 * each looked up through DLStaticServiceResolver with the inherited serviceResolver. The Local
 * getters pass getLoggedUserId(), so the lookup is made for the current user, while the ForService
 * getters pass null in its place. Each getter turns an AccessDeniedException into a
 * RemoteException that keeps the original as its cause, and all but the user getters do the same
 * for a ClassCastException, so callers see one remote failure type.
 */
package pl.welrelix.dlibra.service;

import java.rmi.RemoteException;

import pl.welrelix.dlibra.content.ContentServer;
import pl.welrelix.dlibra.metadata.MetadataServer;
import pl.welrelix.dlibra.mgmt.DLStaticServiceResolver;
import pl.welrelix.dlibra.search.index.server.IndexServer;
import pl.welrelix.dlibra.search.server.SearchServer;
import pl.welrelix.dlibra.user.UserServer;

public abstract class DlibraAbstractManager extends AbstractManager {

    public DlibraAbstractManager(ServiceInstanceData serviceInstanceData) throws RemoteException {
        super(serviceInstanceData);
    }

    /**
     * Resolved for the logged-in user; a ClassCastException from the lookup and a denied access
     * both surface as a RemoteException whose message is the original exception's toString().
     */
    protected final MetadataServer getMetadataServerLocal() throws RemoteException, DLibraException {
        try {
            return DLStaticServiceResolver.getMetadataServer(serviceResolver, getLoggedUserId());
        } catch (ClassCastException e) {
            throw new RemoteException(e.toString(), e);
        } catch (AccessDeniedException e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    /**
     * Same lookup as getMetadataServerLocal, but with null passed instead of the logged user id.
     */
    protected final MetadataServer getMetadataServerForService() throws RemoteException, DLibraException {
        try {
            return DLStaticServiceResolver.getMetadataServer(serviceResolver, null);
        } catch (ClassCastException e) {
            throw new RemoteException(e.toString(), e);
        } catch (AccessDeniedException e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    /**
     * Unlike the other getters this one is not final, so subclasses may override it, and it wraps
     * only AccessDeniedException; a ClassCastException from the lookup would propagate unwrapped.
     */
    protected UserServer getUserServerLocal() throws RemoteException, DLibraException {
        try {
            return DLStaticServiceResolver.getUserServer(serviceResolver, getLoggedUserId());
        } catch (AccessDeniedException e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    protected UserServer getUserServerForService() throws RemoteException, DLibraException {
        try {
            return DLStaticServiceResolver.getUserServer(serviceResolver, null);
        } catch (AccessDeniedException e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    protected final ContentServer getContentServerLocal() throws RemoteException, DLibraException {
        try {
            return DLStaticServiceResolver.getContentServer(serviceResolver, getLoggedUserId());
        } catch (ClassCastException e) {
            throw new RemoteException(e.toString(), e);
        } catch (AccessDeniedException e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    protected final SearchServer getSearchServerLocal() throws RemoteException, DLibraException {
        try {
            return DLStaticServiceResolver.getSearchServer(serviceResolver, getLoggedUserId());
        } catch (ClassCastException e) {
            throw new RemoteException(e.toString(), e);
        } catch (AccessDeniedException e) {
            throw new RemoteException(e.toString(), e);
        }
    }

    /**
     * A DLibraException thrown by the resolver is not caught here and reaches the caller as is,
     * unless it is an AccessDeniedException.
     */
    protected final IndexServer getIndexServerLocal() throws RemoteException, DLibraException {
        try {
            return DLStaticServiceResolver.getIndexServer(serviceResolver, getLoggedUserId());
        } catch (ClassCastException e) {
            throw new RemoteException(e.toString(), e);
        } catch (AccessDeniedException e) {
            throw new RemoteException(e.toString(), e);
        }
    }

}
