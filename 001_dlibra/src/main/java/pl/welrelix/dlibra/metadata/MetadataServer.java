package pl.welrelix.dlibra.metadata;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import pl.welrelix.dlibra.common.Info;
import pl.welrelix.dlibra.event.metadata.AbstractMetadataEvent;
import pl.welrelix.dlibra.metadata.attributes.AttributeManager;
import pl.welrelix.dlibra.metadata.attributes.AttributeValueManager;
import pl.welrelix.dlibra.metadata.attributes.ElementMetadataManager;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.Service;
import pl.welrelix.dlibra.service.ServiceType;

/**
 * Interface declarations of the methods for the server that provides access to
 * publications and the metadata of the documents.
 * 
 * @see LibCollectionManager
 * @see PublicationManager
 * @see DirectoryManager
 * 
 */
public interface MetadataServer extends Remote, Service {

	/**
	 * SERVICE_TYPE is built from this string, so both constants always name the same service type.
	 */
	public static final String SERVICE_TYPE_STRING = "ms";
	public static final ServiceType SERVICE_TYPE = new ServiceType(SERVICE_TYPE_STRING);	

    /**
     * Returns metadata server instance with access to metadata maintenance
     * methods related to directories
     * 
     */
    public DirectoryManager getDirectoryManager()
            throws RemoteException;

    /**
     * Returns metadata server instance with access to metadata maintenance
     * methods related to files
     * 
     */
    public FileManager getFileManager()
            throws RemoteException;

    /**
     * Returns metadata server instance with access to metadata maintenance
     * methods related to publications
     * 
     */
    public PublicationManager getPublicationManager()
            throws RemoteException;

    /**
     * Returns metadata server instance with access to metadata maintenance
     * methods related to collections
     * 
     */
    public LibCollectionManager getLibCollectionManager()
            throws RemoteException;

    /**
     * Returns metadata server instance with access to metadata maintenance
     * methods related to reports
     * 
     */
    public ReportManager getReportManager()
            throws RemoteException;

    /**
     * Returns server instance with access to methods maintaining metadata
     * attributes
     * 
     */
    public AttributeManager getAttributeManager()
            throws RemoteException;

    /**
     * Like the accessors above, returns the manager for attribute values; the remote call itself
     * may fail with RemoteException.
     */
    public AttributeValueManager getAttributeValueManager()
            throws RemoteException;

    /**
     * Returns the manager for element metadata; fails only with RemoteException.
     */
    public ElementMetadataManager getElementMetadataManager()
            throws RemoteException;

    /**
     * Returns the language manager; fails only with RemoteException.
     */
    public LanguageManager getLanguageManager()
            throws RemoteException;

    /**
     * Creates parents structures like VirtualLibraryDir, StandardDir and
     * AttributeDir.
     * 
     * @throws RemoteException
     * @throws DLibraException
     *             General error
     */
    public void createParentsStructures()
            throws RemoteException, DLibraException;

    /**
     * Unlike the manager accessors, this can also fail with DLibraException raised on the server
     * side.
     */
    public void reloadDCPatterns()
            throws RemoteException, DLibraException;

    /**
     * This can fail with DLibraException as well as RemoteException.
     */
    public void updateAttributeValueAssociations()
            throws RemoteException, DLibraException;

    /**
     * Updates collections on which the publication with <code>publicationId</code>
     * should be lying on or not.
     * 
     * @param publicationId
     * @throws RemoteException
     * @throws DLibraException
     */
    public void updateCollectionAssociations(PublicationId publicationId)
            throws RemoteException, DLibraException;

    /**
     * Reassign group publications accordingly to their group status.
     * 
     * @param publicationId
     *            a publication id
     * @throws RemoteException
     * @throws DLibraException
     */
    public void reassignGroupPublications(PublicationId publicationId)
            throws RemoteException, DLibraException;

    /**
     * Returns Info objects whose notes match the given pattern, limited by typeId. This can fail
     * with DLibraException.
     */
    public List<Info> searchNotes(byte typeId, String searchPatern)
            throws RemoteException, DLibraException;

    /**
     * Receives events connected directly with the element and its child
     * elements if exists.
     * 
     * @param elId
     *            the element id
     * @return task events list
     * @throws RemoteException
     * @throws DLibraException
     */
    public List<AbstractMetadataEvent> getRelatedEvents(ElementId elId)
            throws RemoteException, DLibraException;

    /**
     * This is a remote query and can fail with DLibraException as well as RemoteException.
     */
    public boolean isWWWPublicationsAllowed()
            throws RemoteException, DLibraException;

    /**
     * Returns the id of the public directory; this can fail with DLibraException as well as
     * RemoteException.
     */
    public DirectoryId getPublicDirectory()
            throws RemoteException, DLibraException;
}
