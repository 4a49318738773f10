/*
 * Declares the remote operations of a content service whose service type is "cs", and which is
 * both a Service and an EventConsumer. Callers read and write version and image content as
 * streams, write or size compressed editions, manage stored digests and version type masks, and
 * run maintenance such as content recreation, consistency checks and cache cleanup. Every method
 * declares RemoteException, so any call can fail in transport as well as with the listed service
 * exceptions. Converted content is requested by passing a ContentInfo subclass to getContent.
 */
package pl.welrelix.dlibra.content;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pl.welrelix.dlibra.content.server.DigestedElementInputStream;
import pl.welrelix.dlibra.content.server.DigestedElementOutputStream;
import pl.welrelix.dlibra.event.EventConsumer;
import pl.welrelix.dlibra.metadata.EditionId;
import pl.welrelix.dlibra.metadata.EditionPage;
import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.metadata.VersionId;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.service.Service;
import pl.welrelix.dlibra.service.ServiceType;

public interface ContentServer extends Service, EventConsumer
{
	public static final String SERVICE_TYPE_STRING = "cs";

	/**
	 * Built from SERVICE_TYPE_STRING, so both constants name the same service type.
	 */
	public static final ServiceType SERVICE_TYPE = new ServiceType(SERVICE_TYPE_STRING);

	InputStream getVersionInputStream(VersionId versionId) throws RemoteException, IdNotFoundException, AccessDeniedException,
			DLibraException;

	OutputStream getVersionOutputStream(VersionId versionId) throws RemoteException, IdNotFoundException, AccessDeniedException,
			DLibraException;

	OutputStream getVersionOutputStream(VersionId versionId, int imageSize) throws RemoteException, IdNotFoundException,
			AccessDeniedException, DLibraException;

	/**
	 * Writes into a stream that the caller supplies rather than returning one.
	 */
	void writeCompressedEdition(EditionId editionId, DigestedElementOutputStream outputStream) throws RemoteException,
			IdNotFoundException, AccessDeniedException, DLibraException;

	/**
	 * Declares only RemoteException, so unlike writeCompressedEdition it reports no missing id or
	 * access error through a checked exception.
	 */
	long getCompressedEditionSize(EditionId editionId) throws RemoteException;

	List<File> getEditionFiles(List<VersionId> versionIds) throws RemoteException, AccessDeniedException, DLibraException;

	InputStream getImageInputStream(ElementId imageId) throws RemoteException, IdNotFoundException, AccessDeniedException,
			DLibraException;

	OutputStream getImageOutputStream(ElementId imageId) throws RemoteException, IdNotFoundException, AccessDeniedException,
			DLibraException;

	void recreateContents(boolean recreatePure, boolean recreateEdition) throws RemoteException, DLibraException;

	void recalculateVersionSizes() throws RemoteException, DLibraException;

	/**
	 * The only method here that declares IOException; the upload arrives through the given
	 * digested input stream.
	 */
	void uploadVersion(VersionId versionId, int imageSize, DigestedElementInputStream inputStream) throws RemoteException,
			DLibraException, IOException;

	byte[] getFileDigest(VersionId versionId) throws RemoteException, IdNotFoundException, AccessDeniedException, DLibraException;

	void setFileDigest(VersionId versionId, byte[] digest) throws RemoteException, IdNotFoundException, AccessDeniedException,
			DLibraException;

	void recreateMissingDigests() throws RemoteException, DLibraException;

	void performContentConsistencyCheck(int windowSize) throws RemoteException, DLibraException;

	/**
	 * This and the zip cache statistics methods below declare only RemoteException.
	 */
	void removeOutdatedFilesFromCache(long maxCacheAge) throws RemoteException;

	long getCurrentZipCacheSize() throws RemoteException;

	long getMaxZipCacheSize() throws RemoteException;

	void setMaxZipCacheSize(long maxCacheSize) throws RemoteException;

	int getNoOfCachedZipFiles() throws RemoteException;

	Date getOldestAccessDate() throws RemoteException;

	long getNoOfZipCacheHits() throws RemoteException;

	long getNoOfZipCacheMisses() throws RemoteException;

	void releaseElement(ElementId elementId) throws RemoteException, DLibraException;

	String getContent(ElementId elementId) throws RemoteException, DLibraException;

	boolean isContentAvailable(ElementId elementId) throws RemoteException, DLibraException;

	Map<VersionId, Byte> getVersionTypes(byte contentTypeMask) throws RemoteException, DLibraException;

	/**
	 * Takes the same map shape that getVersionTypes returns, so that method's result can be passed
	 * straight back in.
	 */
	void updateVersionTypes(Map<VersionId, Byte> contentTypeMasks, boolean trueAddition) throws RemoteException, DLibraException;

	void updateVersionContentTypes(int requiredVersionContentTypes) throws RemoteException, DLibraException;

	/**
	 * Overloads getContent: the ElementId form returns a String, this form returns a stream, and
	 * the next one writes into a stream the caller supplies.
	 */
	InputStream getContent(ContentInfo contentInfo) throws RemoteException, DLibraException;

	void getContent(ContentInfo contentInfo, OutputStream outputStream) throws RemoteException, DLibraException;

	List<EditionPage> extractPages(VersionId versionId) throws RemoteException, DLibraException;

}
