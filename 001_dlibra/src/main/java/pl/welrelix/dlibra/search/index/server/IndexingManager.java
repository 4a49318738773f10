package pl.welrelix.dlibra.search.index.server;

import java.io.IOException;
import java.rmi.Remote;
import java.rmi.RemoteException;

import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;

/**
 * Indexing manager
 * 
 */
public interface IndexingManager extends Remote {
	/**
	 * Edition index flags are separate bits (AVS 1, VER 2, DC 4), so INDEX_EDI_ALL is 1 | 2 | 4 =
	 * 7 and flags combine with bitwise OR.
	 */
	public static final int INDEX_NONE = 0;
	public static final int INDEX_EDI_AVS = 1;
	public static final int INDEX_EDI_VER = 2;
	public static final int INDEX_EDI_DC = 4;
	public static final int INDEX_EDI_ALL = 7;

	/**
	 * Publication flags are a separate set (AVS 1, DC 2, ALL 1 | 2 = 3). Their values overlap the
	 * edition flags, so a bare int does not show which set is meant.
	 */
	public static final int INDEX_PUB_AVS = 1;
	public static final int INDEX_PUB_DC = 2;
	public static final int INDEX_PUB_ALL = 3;

	/**
	 * Checks indexes consistency for editions and publications
	 * 
	 * @throws IOException
	 * @throws AccessDeniedException
	 * @throws DLibraException
	 */
	public void checkIndexesConsistency(int maxEdition, int maxVersion,
			int maxPublication) throws IOException, AccessDeniedException,
			DLibraException;

	/**
	 * Checks number of indexed elements
	 * 
	 * @param elementType
	 *            the element type
	 * 
	 * @throws IOException
	 * @throws AccessDeniedException
	 * @throws DLibraException
	 */
	public void checkIndexedElementsCount(int elementType, int idShift)
			throws IOException, AccessDeniedException, DLibraException;

	/**
	 * Reindex publications for given library colection
	 * 
	 * @param libCollectionId
	 */
	public void reindexPublications(String libCollectionId, int portionSize)
			throws RemoteException, IOException;

	/**
	 * Merge lucene indices
	 * 
	 * @throws RemoteException
	 * @throws DLibraException
	 */
	public void mergeIndices() throws RemoteException, DLibraException;

	/**
	 * Reindex all metadata and editions
	 * 
	 * @throws IOException
	 * @throws AccessDeniedException
	 * @throws DLibraException
	 */
	public void reindexAll(int editionPortionSize, int publicationPortionSize)
			throws RemoteException, IOException, AccessDeniedException,
			DLibraException;

	/**
	 * Reindex editions
	 * 
	 * @param itemId
	 */
	public void reindexEditions(String itemId, int portionSize)
			throws RemoteException, IOException;

	public void refreshSpellIndexes(int countEditions, int countPublications)
			throws RemoteException, IOException;

	void reindexWithStopWords(int editionPortionSize,
			int publicationPortionSize) throws RemoteException, IOException,
			AccessDeniedException, DLibraException;

	/**
	 * Reindexes non-text versions
	 * 
	 * @throws RemoteException
	 * @throws IOException
	 * @throws AccessDeniedException
	 * @throws DLibraException
	 */
	public void reindexNonTextVersions() throws RemoteException, IOException,
			AccessDeniedException, DLibraException;

	public void refreshContentTypes() throws RemoteException, IOException,
			AccessDeniedException, DLibraException;
}
