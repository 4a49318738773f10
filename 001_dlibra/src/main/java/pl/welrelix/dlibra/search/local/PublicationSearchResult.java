package pl.welrelix.dlibra.search.local;

import pl.welrelix.dlibra.metadata.Publication;
import pl.welrelix.dlibra.search.AbstractSearchResult;

/**
 * This class is local search implementation for Publication search result
 * 
 */
public class PublicationSearchResult extends AbstractSearchResult {
	private static final long serialVersionUID = 9222865030509069045L;

	/**
	 * Every instance is tagged with this marker in place of a real MIME type, set by the
	 * constructor.
	 */
	public static final String MIME_PUBLICATION = "PUBLICATION";

	private Publication publication = null;

	/**
	 * Stays 0 until setCount is called.
	 */
	private long count = 0;

	/**
	 * Creates new PublicationSearchResult
	 * 
	 * @param pub
	 */
	public PublicationSearchResult(Publication pub) {
		publication = pub;
		setMime(MIME_PUBLICATION);
	}

	/**
	 * Gets the Publication object
	 * 
	 * @return the Publication object
	 */
	public Publication getPublication() {
		return publication;
	}

	/**
	 * Gets the count which is the number of matched elements within the
	 * publication
	 * 
	 * @return the count
	 */
	public long getCount() {
		return count;
	}

	/**
	 * Sets the count
	 * 
	 * @param count
	 */
	public void setCount(long count) {
		this.count = count;
	}
}
