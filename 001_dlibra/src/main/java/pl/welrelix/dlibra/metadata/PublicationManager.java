package pl.welrelix.dlibra.metadata;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pl.welrelix.dlibra.common.CollectionResult;
import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.common.Info;
import pl.welrelix.dlibra.common.InputFilter;
import pl.welrelix.dlibra.common.MapFilter;
import pl.welrelix.dlibra.common.MapResult;
import pl.welrelix.dlibra.common.OutputFilter;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.user.UserId;

/**
 * Remote interface: every call goes over RMI. Arguments and results that are not Remote are
 * serialized and copied, so changes a caller makes to a returned object reach the server only when
 * it is sent back through a setter such as setEditionData or setPublicationData. Any method may
 * also fail with RemoteException.
 */
public interface PublicationManager extends Remote {

	/**
	 * Sends the whole Edition object. The server gets a copy, so local changes made after this
	 * call are not stored until the object is sent again.
	 */
	public void setEditionData(Edition edition) throws DLibraException,
			AccessDeniedException, IdNotFoundException, RemoteException;

	public Date getEarliestModificationTime(InputFilter filter)
			throws DLibraException, RemoteException;

	/**
	 * One flag covers both directions: true publishes the edition and false unpublishes it. The
	 * date-driven batch forms are publishEditions and unpublishExpiredEditions.
	 */
	public void setEditionState(EditionId editionId, boolean isPublished)
			throws DLibraException, RemoteException, AccessDeniedException,
			IdNotFoundException;

	/**
	 * Set publication's data; publication id and description. If the
	 * description is required null value is allowed. Null name is not allowed.
	 * Remember to set all fields, not only these modified! User who made
	 * changes will be set as registered user. If the file, which name is the
	 * same set as main file for publication doesn't exist, will be created as
	 * an empty, new file.
	 * 
	 * @param publication
	 *            object describing publication. Publication id, name and
	 *            description will be set from this object.
	 * @throws AccessDeniedException
	 *             if the user doesn't have the privilege to modify the
	 *             publication. Only logged users may modify any publication;
	 *             there is a privilege checking for guests
	 * @throws IdNotFoundException
	 *             if publication of given id or the file named the same as main
	 *             file in publication are not found
	 */
	public void setPublicationData(Publication publication)
			throws DLibraException, AccessDeniedException, IdNotFoundException,
			RemoteException;

	/**
	 * Set publication's data; publication id and description. If the
	 * description is required null value is allowed. Null name is not allowed.
	 * Remember to set all fields, not only these modified! User who made
	 * changes will be set as registered user. If the file, which name is the
	 * same set as main file for publication doesn't exist, will be created as
	 * an empty, new file.
	 * 
	 * @param publication
	 *            object describing publication. Publication id, name and
	 *            description will be set from this object.
	 * @param activatorId
	 *            id of the activator of publication
	 * @throws AccessDeniedException
	 *             if the user doesn't have the privilege to modify the
	 *             publication. Only logged users may modify any publication;
	 *             there is a privilege checking for guests
	 * @throws IdNotFoundException
	 *             if publication of given id or the file named the same as main
	 *             file in publication are not found
	 */
	public void setPublicationData(Publication publication, UserId activatorId)
			throws DLibraException, AccessDeniedException, IdNotFoundException,
			RemoteException;

	/**
	 * Create new edition for given publication. During creation of first
	 * edition, a new empty version (named default_version) is created. New
	 * files belonging to edition are also created.
	 * 
	 * @param edition
	 *            edition to create. Files in object are dropped.
	 * @return id of created edition
	 * @throws AccessDeniedException
	 *             if the user doesn't have the privilege to create edition for
	 *             given publication. Only logged users may create editions; the
	 *             privilege is checked for registered users. Not logged user
	 *             may not create an edition
	 * @throws IdNotFoundException
	 *             if the name of publication group or publication are not
	 *             found, or given files are not found in file repository
	 */
	public EditionId createEdition(Edition edition) throws DLibraException,
			AccessDeniedException, IdNotFoundException, RemoteException;

	/**
	 * Create new edition for given publication. During creation of first
	 * edition, a new empty version (named default_version) is created. New
	 * files belonging to edition are also created.
	 * 
	 * @param edition
	 *            object describing publication. Title is the name of edition,
	 *            contents - contents. Files in object are dropped.
	 * @param versions
	 *            ids of versions included in edition
	 * @return id of created edition
	 * @throws AccessDeniedException
	 *             if the user doesn't have the privilege to create edition for
	 *             given publication. Only logged users may create editions; the
	 *             privilege is checked for registered users. Not logged user
	 *             may not create an edition
	 * @throws IdNotFoundException
	 *             if the name of publication group or publication are not
	 *             found, or given files are not found in file repository
	 * @throws IllegalArgumentException
	 *             if there is a set values of urls contained in files other
	 *             than values of urls of records of file repository
	 */
	public EditionId createEdition(Edition edition, VersionId[] versions)
			throws DLibraException, AccessDeniedException, IdNotFoundException,
			RemoteException, IllegalArgumentException;

	/**
	 * Create new edition for given publication. During creation of first
	 * edition, a new empty version (named default_version) is created. New
	 * files belonging to edition are also created.
	 * 
	 * @param edition
	 *            object describing publication. Title is the name of edition,
	 *            contents - contents. Files in object are dropped.
	 * @param versions
	 *            ids of versions included in edition
	 * @param activatorId
	 *            set of id of the activator of edition must be valid
	 * @return id of created edition
	 * @throws AccessDeniedException
	 *             if the user doesn't have the privilege to create edition for
	 *             given publication. Only logged users may create editions; the
	 *             privilege is checked for registered users. Not logged user
	 *             may not create an edition
	 * @throws IdNotFoundException
	 *             if the name of publication group or publication are not
	 *             found, or given files are not found in file repository
	 * @throws IllegalArgumentException
	 *             if there is a set values of urls contained in files other
	 *             than values of urls of records of file repository
	 */
	public EditionId createEdition(Edition edition, VersionId[] versions,
			UserId activatorId) throws DLibraException, AccessDeniedException,
			IdNotFoundException, RemoteException, IllegalArgumentException;

	/**
	 * Both overloads follow the pattern of createEdition: the three-argument form takes the
	 * activator explicitly. IllegalArgumentException is declared, as it is for createEdition.
	 */
	public void updateEditionVersions(EditionId editionId,
			VersionId[] versionIds) throws DLibraException,
			AccessDeniedException, IdNotFoundException, RemoteException,
			IllegalArgumentException, DLibraException;

	public void updateEditionVersions(EditionId editionId,
			VersionId[] versionIds, UserId activatorId) throws DLibraException,
			AccessDeniedException, IdNotFoundException, RemoteException,
			IllegalArgumentException, DLibraException;

	/**
	 * Create new publication for given library or publication. during creation
	 * of publication and edition, publication structure for publication is
	 * created together with the structure for published edition.
	 * 
	 * @param publicationToCreate
	 *            - object describing publication to create. Main file,
	 *            associated files and publication metadata are dropped.
	 * @return created publication
	 * @throws AccessDeniedException
	 *             if the user has no privilege to create the publication; the
	 *             privilege ordering if used
	 * @throws IdNotFoundException
	 *             if the public has not found
	 */
	public PublicationId createPublication(Publication publicationToCreate)
			throws DLibraException, AccessDeniedException, IdNotFoundException,
			RemoteException;

	/**
	 * Planned publications are refused by movePublication(PublicationId, PublicationId), which
	 * throws DLibraException for planned or scheduled publications.
	 */
	public PublicationId createPlannedPublication(
			Publication publicationToCreate) throws DLibraException,
			AccessDeniedException, IdNotFoundException, RemoteException;

	/**
	 * Create publication structure (in file repository) for publication. Works
	 * also for a lonely edition (file repository doesn't have structure for it).
	 * 
	 * @param publicationId
	 *            id of publication for which the structure is created
	 * @throws AccessDeniedException
	 *             if the user has no permission to create this file structure.
	 *             Only users other than guest may create the structch.
	 * @throws IdNotFoundException
	 *             if publication for given id is not found, or if it has not
	 *             any published edition
	 */
	public void createPublicationStructure(PublicationId publicationId)
			throws DLibraException, AccessDeniedException, IdNotFoundException,
			RemoteException;

	/**
	 * Remove publication structure created for given publication. Works also
	 * for a lonely edition.
	 * 
	 * @param publId
	 *            id of publication for which the structure is removed
	 * @throws AccessDeniedException
	 *             if the user has no permission to remove this file structure.
	 *             Only users other than guest may remove the struct.
	 * @throws IdNotFoundException
	 *             if given publication is not found
	 */
	public void removePublicationStructure(PublicationId publId)
			throws DLibraException, AccessDeniedException, IdNotFoundException,
			RemoteException;

	/**
	 * Move publication to directory with given directoryId Publication can be
	 * moved between: 1) tree structure of directories 2) lists in publication
	 * groups Call method not by this class, but by parent objects
	 * 
	 * @param directoryId
	 *            new parent directory of the publication
	 * @param publicationId
	 *            id of publication to be moved
	 * @throws IdNotFoundException
	 *             if publication or directory with given id is not found in file
	 *             repository
	 * @throws AccessDeniedException
	 *             if the user has no permission to modify the publication. Only
	 *             logged user may modify the file structure.
	 */
	public void movePublication(DirectoryId directoryId,
			PublicationId publicationId) throws DLibraException,
			IdNotFoundException, AccessDeniedException, RemoteException,
			UnsupportedOperationException;

	/**
	 * Remove publication and its contents.
	 * 
	 * @param publicationId
	 *            id of publication to remove
	 * @param removeFiles
	 *            <code>true</code> if files also should be deleted,
	 *            <code>false</code> if they should be moved to the
	 *            <code>Deleted</code> directory
	 * @throws AccessDeniedException
	 *             if the user doesn't have the privilege to remove given
	 *             publication. Only logged users may modify and publish
	 *             publications. Guest has no permission to publish any
	 *             publication
	 * @throws IdNotFoundException
	 *             if the name of publication or the file with given name are
	 *             not found
	 */
	public void removePublication(PublicationId publicationId,
			boolean removeFiles, String login) throws DLibraException,
			AccessDeniedException, IdNotFoundException, RemoteException;

	/**
	 * Move publication from one position to another. Moving publication between
	 * library or publication parents is not allowed. If the publication is moved
	 * to library publicGroup is changed. If the publication is moved to another
	 * publication, it is removed from it's public location. If both are report
	 * false.
	 * 
	 * @param id
	 *            id of publication to move
	 * @param destinationParentPublId
	 *            id of publication that's content should be moved into
	 * @return new position
	 * @throws AccessDeniedException
	 *             if the user doesn't have the privilege to modify publication
	 *             tree structure; the privilege is checked according to
	 *             location of rear publication
	 * @throws IdNotFoundException
	 *             if publication for given id is not found
	 * @throws DLibraException
	 *             if publication is planned or scheduled
	 */
	public int movePublication(PublicationId id,
			PublicationId destinationParentPublId) throws DLibraException,
			AccessDeniedException, RemoteException, IdNotFoundException,
			UnsupportedOperationException;

	/**
	 * Set new values of positions for publications which have sent ids.
	 * 
	 * @param publicationId
	 *            id of the parent publication
	 * @param newPositions
	 *            ids of publications in their new order
	 * @throws AccessDeniedException
	 *             if the user has no permission to modify the directory
	 * @throws IdNotFoundException
	 *             if publications for given ids are not found
	 */
	public void setPositions(PublicationId publicationId,
			List<PublicationId> newPositions) throws DLibraException,
			AccessDeniedException, RemoteException, IdNotFoundException;

	/**
	 * Get dlibra structure for given publication
	 * 
	 * @param publicationId
	 *            root publication for the tree structure
	 * @return root node of the structure tree
	 * @throws IdNotFoundException
	 *             if the element of given id is not found
	 */
	public ElementInfoTreeNode getTreeStructure(PublicationId publicationId)
			throws DLibraException, RemoteException, IdNotFoundException;

	/**
	 * Declares IOException besides the lookup and RMI failures, so callers must handle image I/O
	 * errors separately from a missing element id.
	 */
	public void setElementImage(ElementImage image) throws DLibraException,
			RemoteException, IdNotFoundException, IOException;

	public void removeElementImage(ElementId elementId) throws DLibraException,
			RemoteException, IdNotFoundException;

	/**
	 * The wildcard lets the list mix ElementId subtypes. The result maps each key to one list of
	 * ids.
	 */
	public Map<Id, List<Id>> getPaths(List<? extends ElementId> elementIds)
			throws DLibraException, IdNotFoundException, RemoteException;

	public Map<Id, List<Id>> getGroupPublicationPaths(
			List<? extends ElementId> elementIds) throws DLibraException,
			IdNotFoundException, RemoteException;

	/**
	 * Set main file for publication.
	 * 
	 * @param publicationId
	 *            id of publication for which the file is main file
	 * @param fileId
	 *            id of file designed as main
	 */
	public void setMainFile(PublicationId publicationId, FileId fileId)
			throws DLibraException, RemoteException, IdNotFoundException,
			AccessDeniedException;

	/**
	 * Unpublishes all editions whose validity dates have expired
	 */
	public void unpublishExpiredEditions() throws DLibraException,
			RemoteException;

	/**
	 * Publishes editions whose availability dates have started
	 */
	public void publishEditions() throws DLibraException, RemoteException;

	public boolean isUpdateAvailable(PublicationId pubId)
			throws RemoteException, DLibraException;

	public Collection<PublicationId> getSubPublicationsIdsOld(
			PublicationId publicationId) throws DLibraException,
			RemoteException, IdNotFoundException;

	/**
	 * Unlike removePublication, this has no flag choosing between deleting files and moving them
	 * to Deleted.
	 */
	public void removeEdition(EditionId editionId) throws RemoteException,
			DLibraException;

	/**
	 * Both arguments are UserId values, despite their names.
	 */
	public void changeEditionsUser(UserId login, UserId newLogin)
			throws RemoteException, DLibraException;

	/**
	 * Positions are ints, the same type movePublication(PublicationId, PublicationId) returns and
	 * setPositions orders.
	 */
	public int getMaxSubpublicationPosition(PublicationId publicationId)
			throws DLibraException, RemoteException, IdNotFoundException;

	/**
	 * Generic query: the InputFilter selects the objects and the OutputFilter shapes the
	 * CollectionResult. getMapObjects is the MapFilter and MapResult counterpart.
	 */
	public CollectionResult getObjects(InputFilter filter,
			OutputFilter outputFilter) throws IdNotFoundException,
			RemoteException, DLibraException;

	public MapResult getMapObjects(InputFilter filter, MapFilter mapFilter)
			throws RemoteException, IdNotFoundException, DLibraException;

	/**
	 * Each entry pairs one edition with a Long count to add.
	 */
	public void incrementEditionWWWStats(Map<EditionId, Long> statistics)
			throws RemoteException, DLibraException;

	public boolean isEditionWWWStatsEmpty() throws RemoteException,
			DLibraException;

	public void reassignGroupPublication(PublicationId pubId)
			throws RemoteException, DLibraException;

	/**
	 * Unlike updateTags and removeTags, creation takes the acting user explicitly and returns the
	 * new TagId.
	 */
	public TagId createTag(Tag tag, UserId activatorId) throws RemoteException,
			DLibraException;

	public void updateTags(List<Tag> tags) throws RemoteException,
			DLibraException;

	public void removeTags(Collection<TagId> tagIds) throws RemoteException,
			DLibraException;

	public void expireAndDeleteTags() throws RemoteException, DLibraException;

	/**
	 * Vote for a tag, a file or edition. Only registered user may vote
	 */
	public Long vote(ElementId elementId, boolean ambivalent)
			throws RemoteException, DLibraException,
			IllegalArgumentException;

	/**
	 * Get a list of TopRankingInfo objects for tags, files or edition
	 * 
	 * @param topQuantity
	 *            if the value is zero or negative the whole list is returned
	 */
	public Collection<Info> getRanking(
			Class<? extends ElementId> elementClass, boolean ascending,
			int topQuantity) throws RemoteException, DLibraException,
			IllegalArgumentException;

	/**
	 * The file is looked up by name within one publication, not across the repository.
	 */
	public FileId getPublicationFileId(PublicationId publicationId,
			String filename) throws RemoteException, DLibraException;

	public void checkMimeTypesConsistency(boolean isDryRun)
			throws RemoteException, DLibraException;

	/**
	 * Creates new publication in AllFileRepository with given name, title and
	 * description. The collections publication belongs to is also created if
	 * they didn't exist. Access groups, library publication belongs to, item's
	 * description and structure files are dropped.
	 * 
	 * @return id of created publication
	 */
	public PublicationId createPublicationFromWWW(
			Publication publicationToCreate, UserId userId)
			throws DLibraException, AccessDeniedException, IdNotFoundException,
			RemoteException;

	/**
	 * Removes publication and files from AllFileRepository when wanted so
	 */
	public void removePublicationFromWWW(PublicationId publicationId,
			boolean pubAssociatedFilesAsWell, String collName, UserId logonId)
			throws DLibraException, AccessDeniedException, IdNotFoundException,
			RemoteException;

	/**
	 * Returns list of ElementId's from input list belonging to one of given
	 * collections
	 */
	public List<ElementId> filterByCollections(
			List<ElementId> elementIdsToCheck,
			List<LibCollectionId> collectionIds) throws DLibraException,
			AccessDeniedException, IdNotFoundException, RemoteException;
	
	/**
	 * Single-version forms of updateEditionVersions. They declare IllegalArgumentException as
	 * well.
	 */
	public void addEditionVersion(EditionId editionId, VersionId versionId)
			throws DLibraException, AccessDeniedException, IdNotFoundException,
			IllegalArgumentException, RemoteException;

	public void removeEditionVersion(EditionId editionId, VersionId versionId)
			throws DLibraException, AccessDeniedException, IdNotFoundException,
			IllegalArgumentException, RemoteException;

	public void removeInvalidMetadata() throws RemoteException, DLibraException;

}
