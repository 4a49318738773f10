package pl.welrelix.dlibra.metadata;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import pl.welrelix.dlibra.common.CollectionResult;
import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.common.MapFilter;
import pl.welrelix.dlibra.common.MapResult;
import pl.welrelix.dlibra.common.OutputFilter;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;

/**
 * Interface for managing publication collections.
 */
public interface LibCollectionManager extends Remote {

    /**
     * Set information about publication collection e.g. collection name/notes
     * 
     * @param info
     * @throws IdNotFoundException
     * @throws RemoteException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public void setLibCollectionData(LibCollection info) throws IdNotFoundException, RemoteException, AccessDeniedException, DLibraException;

    /**
     * Set information about image connected to publication collection. If the
     * element with the same class and id already exists, old entry will be
     * overwritten.
     * 
     * @param info
     * @throws IdNotFoundException
     * @throws RemoteException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     * @throws AccessDeniedException
     */
    public void setLibCollectionImage(LibCollectionImage info) throws IdNotFoundException, RemoteException, AccessDeniedException,
            DLibraException;

    /**
     * Remove information about image on the server. Only from the communication
     * server. The image remains on the information server.
     * 
     * @param libCollectionImageId
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public void removeLibCollectionImage(LibCollectionImageId libCollectionImageId) throws DLibraException, RemoteException, IdNotFoundException;

    /**
     * Add a list of elements to a list of collections.
     * 
     * @param collections
     *            A list of collection ids.
     * @param elements
     *            A list of element ids to be added..
     * @param separate
     *            A flag determining the mode of operation. Elements can be
     *            added
     *            <ol>
     *            <li>to every collection from collections (
     *            <code>separate=true</code>) or</li>
     *            <li><b>between</b> collections from collections (<code>separate=false</code>)
     *            .</li>
     *            </ol>
     * 
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     * @throws AccessDeniedException
     */
    public void addToCollections(Collection<LibCollectionId> collections, Collection<ElementId> elements, boolean separate)
            throws IdNotFoundException, RemoteException, AccessDeniedException, DLibraException;

    /**
     * Adds a new publication collection as a subcollection
     * 
     * @param subcollection
     *            data of the collection
     * @return a new collection id
     * @throws RemoteException
     * @throws AccessDeniedException
     * @throws IdNotFoundException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public LibCollectionId addSubcollection(LibCollection subcollection) throws RemoteException, AccessDeniedException, IdNotFoundException,
            DLibraException;

    /**
     * Remove publication collection with id provided in collectionId. This
     * operation will remove all connections to publications and subcollections
     * and delete image for this collection.
     * 
     * @param collectionId
     *            is the id of the collection to be removed
     * @throws RemoteException
     * @throws IdNotFoundException
     * @throws AccessDeniedException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public void removeLibCollection(LibCollectionId collectionId) throws RemoteException, IdNotFoundException, AccessDeniedException,
            DLibraException;

    /**
     * Returns the structure for specified collections. If only one element ids
     * list is defined, then the hierarchy of the collection will be contructed
     * in depth - the children of the collection will be included, their
     * children and so on. If more than one collection is in the list or
     * <code>reqLibCollIds</code> is null, only the direct children of
     * the collection will be included.
     * 
     * @param reqLibCollIds
     *            request list of collections to be constructed. If it is null
     *            then whole structure tree is returned
     * @param excludedIds
     *            ids of resources not to be included
     * @param notesLanguage
     *            language of the notes
     * @param showRestricted
     *            specifies whether restrcited publications should be included
     * @return A list (array lists) of lists of object information as the
     *         respone for the query. A tree should be constructed on the client
     *         side.
     * @throws RemoteException
     * @throws IdNotFoundException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public ElementInfoTreeNode getCollectionsStructure(Collection<LibCollectionId> reqLibCollIds, Collection<LibCollectionId> excludedIds,
            String notesLanguage, boolean showRestricted) throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Gets edition's collection ids. Each processing profile is connected to
     * only one collection. Connections between editions and collections with
     * which they are associated are made by profiles. This method retrieves the
     * ids of collections associated with editions with specified ids.
     * 
     * @param editionIds
     *            the editions ids
     * @return the collections connected to the editions
     * @throws IdNotFoundException
     * @throws RemoteException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public Map<EditionId, Collection<LibCollectionId>> getEditionLibCollectionIds(Collection<EditionId> editionIds) throws IdNotFoundException,
            RemoteException, DLibraException;

    /**
     * Gets the paths of collections with ids. This method get paths of the
     * collections associated with specified ids. Path is a list of resources'
     * ids, from the one with which we begin search when the list empty up to
     * the one with which we finish it. If the path of a collection is an empty
     * list, then the collection is a top level collection.
     * 
     * @param libCollIds
     *            collection ids for which the path will be get obtained
     * 
     * @return a list of the paths of the specified resources
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public Map<Id, List<Id>> getPaths(List<LibCollectionId> libCollIds) throws IdNotFoundException, RemoteException, DLibraException;

    /**
     * Gets the paths of collections with ids. This method gets paths of the
     * collections associated with specified ids. Path is a list of resources'
     * ids, from the one with which we begin search when it can be null when the
     * list empty up to the one with which we finish it. Its parent (the
     * iterator has no more elements).
     * 
     * @param collIds
     *            collection ids for which the path will be obtained
     * @param includeSelf
     *            denotes if the citied resources shall be included as the leafs
     *            in the paths
     * 
     * @return a list of the paths of specified resources
     * @throws RemoteException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public Map<Id, List<Id>> getPaths(List<LibCollectionId> collIds, boolean includeSelf) throws IdNotFoundException, RemoteException,
            DLibraException;

    /**
     * The method returning both publications and subcollections. The latter
     * implementation of this method return both publications and subcollections
     * which statisfies the filter in accordance to the rules defines below.
     * <ul>
     * <li> When {@link LibCollection#getPublicationState()} returns
     * <code>PUB_STATE_ALL</code> (it can be combined with another mode), both
     * {@link Publication#PUB_STATE_ACTUAL} and
     * {@link Publication#PUB_STATE_DELETED} publications are returned.</li>
     * <li> When {@link LibCollection#getSubcollectionState()} returns
     * <code>SUBCOL_STATE_ALL</code> (it can be combined with another mode),
     * both {@link LibCollection#SUBCOL_STATE_ACTUAL} and
     * {@link LibCollection#SUBCOL_STATE_DELETED} subcollections are returned.</li>
     * <li> When {@link LibCollection#getMembershipType()} returns
     * <code>MSHP_TYPE_INDIRECT</code>,
     * {@link Publication#PUB_ASSOC_INDIRECT publications} associated
     * indirectly with the collection will be returned.</li>
     * <li> When {@link LibCollection#getMembershipType()} returns
     * <code>MSHP_TYPE_INHERITED</code>,
     * {@link Publication#PUB_ASSOC_INHERITED publications} associated like if
     * they were inheriting the collection will be returned.</li>
     * <li> When {@link LibCollection#getMembershipType()} returns
     * <code>MSHP_TYPE_DIRECT</code> or any of the above,
     * {@link Publication#PUB_ASSOC_DIRECT publications} associated directly
     * with the collection will be returned.</li>
     * </ul>
     * <strong>Remark:</strong> the implementation guarantees that publications
     * are sorted according to their state: first actual publications, then
     * deleted publications. Moreover, actual publications are sorted in the
     * following way: first the direct, then associated publications to inherit.
     * The publications associated indirectly are sorted basing on the source
     * directory assignment's names (number ids).
     * 
     * @param collectionFilter
     *            a filter to be applied for the collection to get its contents
     * @param mapFilter
     *            additional filter specifying the range of the results
     * @return a map containing two lists: for the publications and
     *         subcollection result under the keys {@link LibCollection#LEAVES
     *         LEAVES} and {@link LibCollection#NODES} respectively
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     * @throws RemoteException
     * @throws IdNotFoundException
     */
    public MapResult getMapObjects(LibCollectionFilter collectionFilter, MapFilter mapFilter) throws RemoteException, IdNotFoundException,
            DLibraException;

    /**
     * Gets the ids of the subcollections of the given collection.
     * 
     * @param libCollectionId
     * @return the subcollection ids
     * @throws RemoteException
     * @throws IdNotFoundException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public Collection<LibCollectionId> getSubcollectionsIdsOld(LibCollectionId libCollectionId) throws RemoteException, IdNotFoundException,
            DLibraException;

    /**
     * Checks which publication from the provided collection is or might be
     * assigned to it. The resulting list contains the publications that are
     * assigned at the moment, we already know that they will have to assigned
     * to the given collection in the future and the publications which
     * completion is done, but the reindexing is still scheduled.
     * 
     * @param collectionId
     *            the id of the collection
     * @param publicationIds
     *            the list of publications to check
     * @return the list of filtered publications
     * @throws RemoteException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public List<PublicationId> checkCollectionMembers(LibCollectionId collectionId, List<PublicationId> publicationIds) throws RemoteException,
            DLibraException;

    /**
     * Checks if the publication can be assigned to the collection, either
     * directly or indirectly via group association with any publication being
     * already assigned.
     * 
     * @param publicationId
     *            the id of the publication to check
     * @param collectionId
     *            the id of the collection to examine
     * @return assignment type between the publication and the collection:
     *         assigned directly, assigned indirectly or not assigned at all
     * @throws IdNotFoundException
     * @throws RemoteException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public Assignment checkGroupPublicationAssignment(PublicationId publicationId, LibCollectionId collectionId) throws IdNotFoundException,
            RemoteException, DLibraException;

    /**
     * Checks the assignment between the collection and the directory's
     * publications. Depending on the <code>recursive</code> parameter, this
     * method returns the assignment info for either the directory itself or its
     * subdirectories.
     * 
     * @param directoryId
     *            the directory to be checked
     * @param collectionId
     *            collection to be searched for
     * @param recursive
     * @return a map of the subdirectories (or directories itself depending on
     *         the recursive parameter) and their assignment types
     * @throws IdNotFoundException
     * @throws RemoteException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public Map<DirectoryId, Assignment> checkDirectoryAssignment(DirectoryId directoryId, LibCollectionId collectionId, boolean recursive)
            throws IdNotFoundException, RemoteException, DLibraException;

    /**
     * Removes the elements from the given collections.
     * 
     * @param collections
     * @param elParentNames
     * @throws IdNotFoundException
     * @throws RemoteException
     * @throws AccessDeniedException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public void removeFromCollections(Collection<LibCollectionId> collections, Collection<ElementId> elParentNames) throws IdNotFoundException,
            RemoteException, AccessDeniedException, DLibraException;

    /**
     * Receives both elements from the collection filtered by the provided
     * {@link LibCollectionFilter}.
     * 
     * @param filter
     * @param outputFilter
     * @return the filtered elements
     * @throws IdNotFoundException
     * @throws RemoteException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public CollectionResult getObjects(LibCollectionFilter filter, OutputFilter outputFilter) throws IdNotFoundException, RemoteException,
            DLibraException;

    /**
     * Determines whether the order of publications and/or subcollections in the
     * collection is enforced or no.
     * 
     * @param collectionId
     *            the collection id
     * @return true if the order of publications and subcollections is enforced
     * @throws IdNotFoundException
     * @throws RemoteException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public boolean isOrderEnforced(LibCollectionId collectionId) throws IdNotFoundException, RemoteException, DLibraException;

    /**
     * Sets the order of publications in the provided collection.
     * 
     * @param collectionId
     *            the collection id
     * @param pubIds
     * @throws IdNotFoundException
     * @throws RemoteException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public void setPublicationsOrder(LibCollectionId collectionId, List<PublicationId> pubIds) throws IdNotFoundException, RemoteException,
            DLibraException;

    /**
     * Sets the order of subcollections in the provided collection.
     * 
     * @param collectionId
     *            the collection id
     * @param subcollectionIds
     * @throws IdNotFoundException
     * @throws RemoteException
     * @throws DLibraException
     *             Thrown in case of failure in bottom layers
     */
    public void setSubcollectionsOrder(LibCollectionId collectionId, List<LibCollectionId> subcollectionIds) throws IdNotFoundException,
            RemoteException, DLibraException;
}
