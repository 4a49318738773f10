package pl.welrelix.dlibra.user;

import java.net.InetAddress;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import pl.welrelix.dlibra.metadata.DirectoryId;
import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.metadata.LibCollectionId;
import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;

/**
 * Manager that handles user's rights to the library.
 */
public interface RightManager extends Remote {

    /** The right is inherited by the object from parent object. */
    int INHERITED = 8;

    /** The right comes from the relation with another object. */
    int IMPLICATED = 4;

    /** The right is connected with actor that is a group. */
    int GROUP = 2;

    /** The right is explicitly granted. */
    int GRANTED = 1;

    /** No right. */
    int NO_RIGHT = 0;

    /**
     * Sets specific DirectoryManager's rights to actors.
     * 
     * @param directoryId
     *            Directory's id.
     * @param actorIds
     *            Actors' ids.
     * @param operations
     *            Rights to be set or removed.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws AccessDeniedException
     *             Indicates the modification is denied.
     * @throws DLibraException
     *             dLibra exception.
     */
    void setDirectoryRights(DirectoryId directoryId, List<ActorId> actorIds, RightOperation operations)
            throws RemoteException, IdNotFoundException, AccessDeniedException, DLibraException;

    /**
     * Returns specific user's rights to directory object.
     * 
     * @param directoryId
     *            Directory's id.
     * @param actorId
     *            Actor's id.
     * @return specific user's rights to directory object.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    DirectoryRightValues getDirectoryRights(DirectoryId directoryId, ActorId actorId)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Returns specific user's rights to directory object. Returns only specified rights.
     * 
     * @param directoryId
     *            Directory's id.
     * @param actorId
     *            Actor's id.
     * @param rightIds
     *            Rights' ids.
     * @return specific user's rights to directory object.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    DirectoryRightValues getDirectoryRights(DirectoryId directoryId, ActorId actorId, List<RightId> rightIds)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Returns specific users' rights to directories represented by given ids.
     * 
     * @param directoryIds
     *            Directories' ids.
     * @param actorIds
     *            Actors' ids.
     * @return specific users' rights to directories represented by given ids.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    DirectoryRightValues getDirectoryRights(List<? extends ElementId> directoryIds, List<ActorId> actorIds)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Returns specific user's rights to directories represented by given ids. Returns only specified rights.
     * 
     * @param directoryIds
     *            Directories' ids.
     * @param actorIds
     *            Actors' ids.
     * @param rightIds
     *            Rights' ids.
     * @return specific user's rights to directories represented by given ids.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    DirectoryRightValues getDirectoryRights(List<? extends ElementId> directoryIds, List<ActorId> actorIds,
            List<RightId> rightIds) throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Returns list of ids to users and groups which are specified as having specified privilege in given directory.
     * 
     * @param directoryId
     *            Directory's id.
     * @param rightId
     *            Right's id.
     * @return list of ids.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    List<ActorId> getDirectoryPrivilegedActors(DirectoryId directoryId, DirectoryRightId rightId)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Changes specified actors rights to given library collection.
     * 
     * @param libCollectionId
     *            Library collection's id.
     * @param actorIds
     *            Actors' ids.
     * @param operations
     *            Operations to be performed.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws AccessDeniedException
     *             Indicates the modification is denied.
     * @throws DLibraException
     *             dLibra exception.
     */
    void setLibCollectionRights(LibCollectionId libCollectionId, List<ActorId> actorIds, RightOperation operations)
            throws RemoteException, IdNotFoundException, AccessDeniedException, DLibraException;

    /**
     * Returns specific user's rights to library collection.
     * 
     * @param libCollectionId
     *            Library collection's id.
     * @param actorId
     *            Actor's id.
     * @return specific user's rights to library collection.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    LibCollectionRightValues getLibCollectionRights(LibCollectionId libCollectionId, ActorId actorId)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Returns specific user's rights to library collection.
     * 
     * @param libCollectionId
     *            Library collection's id.
     * @param actorId
     *            Actor's id.
     * @param rightIds
     *            Rights' ids.
     * @return specific user's rights to library collection.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    LibCollectionRightValues getLibCollectionRights(LibCollectionId libCollectionId, ActorId actorId,
            List<RightId> rightIds) throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Returns specific users' rights to library collections.
     * 
     * @param libCollectionIds
     *            Library collections' ids.
     * @param actorIds
     *            Actors' ids.
     * @return specific users' rights to library collections.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    LibCollectionRightValues getLibCollectionRights(List<LibCollectionId> libCollectionIds, List<ActorId> actorIds)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Returns specific user's rights to library collections.
     * 
     * @param libCollectionIds
     *            Library collections' ids.
     * @param actorIds
     *            Actors' ids.
     * @param rightIds
     *            Rights' ids.
     * @return specific user's rights to library collections.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    LibCollectionRightValues getLibCollectionRights(List<LibCollectionId> libCollectionIds,
            List<ActorId> actorIds, List<RightId> rightIds) throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Sets given rights to specified actors.
     * 
     * @param actorIds
     *            Actors' ids.
     * @param operations
     *            Operations to be performed.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws AccessDeniedException
     *             Indicates the modification is denied.
     * @throws DLibraException
     *             dLibra exception.
     */
    void setLibraryRights(List<ActorId> actorIds, RightOperation operations)
            throws RemoteException, IdNotFoundException, AccessDeniedException, DLibraException;

    /**
     * Returns specific user's rights to library.
     * 
     * @param actorIds
     *            Actors' ids.
     * @return specific user's rights to library.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    LibraryRightValues getLibraryRights(List<ActorId> actorIds)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Returns specific user's rights to library.
     * 
     * @param actorIds
     *            Actors' ids.
     * @param rightIds
     *            Rights' ids.
     * @return specific user's rights to library.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    LibraryRightValues getLibraryRights(List<ActorId> actorIds, List<RightId> rightIds)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Sets given rights to specified actors for publication.
     * 
     * @param publId
     *            Publication's id.
     * @param actorIds
     *            Actors' ids.
     * @param operations
     *            Operations to be performed.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws AccessDeniedException
     *             Indicates the modification is denied.
     * @throws DLibraException
     *             dLibra exception.
     */
    void setPublicationRights(PublicationId publId, List<ActorId> actorIds, RightOperation operations)
            throws RemoteException, IdNotFoundException, AccessDeniedException, DLibraException;

    /**
     * Returns specific user's rights to publication.
     * 
     * @param publId
     *            Publication's id.
     * @param actorId
     *            Actor's id.
     * @return specific user's rights to publication.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    PublicationRightValues getPublicationRights(PublicationId publId, ActorId actorId)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Returns specific user's rights to publication.
     * 
     * @param publId
     *            Publication's id.
     * @param actorId
     *            Actor's id.
     * @param rightIds
     *            Rights' ids.
     * @return specific user's rights to publication.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    PublicationRightValues getPublicationRights(PublicationId publId, ActorId actorId, List<RightId> rightIds)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Returns specific users' rights to publications.
     * 
     * @param publIds
     *            Publications' ids.
     * @param actorIds
     *            Actors' ids.
     * @return specific users' rights to publications.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    PublicationRightValues getPublicationRights(List<? extends ElementId> publIds, List<ActorId> actorIds)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Returns specific user's rights to publications.
     * 
     * @param publIds
     *            Publications' ids.
     * @param actorIds
     *            Actors' ids.
     * @param rightIds
     *            Rights' ids.
     * @return specific user's rights to publications.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    PublicationRightValues getPublicationRights(List<? extends ElementId> publIds,
            List<ActorId> actorIds, List<RightId> rightIds) throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Verifies directory right.
     * 
     * @param directoryId
     *            Directory's id.
     * @param actorId
     *            Actor's id.
     * @param rightId
     *            Right's id.
     * @return true if the actor has specified right to specified directory, otherwise false.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    boolean checkDirectoryRight(DirectoryId directoryId, ActorId actorId, DirectoryRightId rightId)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Verifies library collection right.
     * 
     * @param collectionId
     *            Collection's id.
     * @param actorId
     *            Actor's id.
     * @param rightId
     *            Right's id.
     * @return true if the actor has specified right to specified library collection, otherwise false.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    boolean checkLibCollectionRight(ActorId actorId, LibCollectionRightId rightId, LibCollectionId collectionId)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Verifies library right.
     * 
     * @param actorId
     *            Actor's id.
     * @param rightId
     *            Right's id.
     * @return true if the actor has specified right to library.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    boolean checkLibraryRight(ActorId actorId, LibraryRightId rightId) throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Verifies library right.
     * 
     * @param actorId
     *            Actor's id.
     * @param rightId
     *            Right's id.
     * @param direct
     *            Indicates direct access to the manager.
     * @return true if the actor has specified right to library.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    boolean checkLibraryRight(ActorId actorId, LibraryRightId rightId, boolean direct)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Verifies publication's right.
     * 
     * @param publicationId
     *            Publication's id.
     * @param actorId
     *            Actor's id.
     * @param rightId
     *            Right's id.
     * @return returns true if the actor has specified right to specified publication, otherwise false.
     * @throws RemoteException
     *             Remote exception.
     * @throws IdNotFoundException
     *             Indicates that given id was not found in data source.
     * @throws DLibraException
     *             dLibra exception.
     */
    boolean checkPublicationRight(PublicationId publicationId, ActorId actorId, PublicationRightId rightId)
            throws RemoteException, IdNotFoundException, DLibraException;

    /**
     * Removes rights connected with element.
     * 
     * @param elementId
     *            Element's id.
     * @throws RemoteException
     *             Remote exception.
     * @throws DLibraException
     *             dLibra exception.
     */
    void removeRights(ElementId elementId) throws RemoteException, DLibraException;

    /**
     * Verifies publication's right.
     * 
     * @param rGroups
     *            List of group ids.
     * @param publicationId
     *            Publication's id.
     * @param rightId
     *            Right's id.
     * @return Returns true if the groups have specified right to specified publication, otherwise false.
     * @throws RemoteException
     *             Remote exception.
     * @throws DLibraException
     *             dLibra exception.
     */
    boolean checkPublicationRightForGroups(List<GroupId> rGroups, PublicationId publicationId, PublicationRightId rightId)
            throws RemoteException, DLibraException;

    /**
     * Verifies publication's right.
     * 
     * @param pubId
     *            Publication's id.
     * @param addr
     *            Address.
     * @param rightId
     *            PublicationRightId
     * @return returns true if the address has specified right to specified publication, otherwise false.
     * @throws RemoteException
     *             Remote exception.
     * @throws DLibraException
     *             dLibra exception.
     */
    boolean checkPublicationRightForIP(PublicationId pubId, InetAddress addr, PublicationRightId rightId)
            throws RemoteException, DLibraException;
}
