package pl.welrelix.dlibra.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Use this class to hold search results and present them to users in pages.
 * 
 * @param <E> class of elements
 */
public class LazySearchResultsHolder<E> implements Serializable {
	private final int itemsPerPage;
	private final long approximateNumberOfResults;
	private boolean isAllDownloaded = false; //when it is true, then you are sure that all results were downloaded
	//however when it is false, it does not mean that all were not downloaded (the last pack may be empty)
	
	//pagination
	private int recentPageIndex = 0;

	private long groupHitsCount = 0L;

	private long normalHitsCount = 0L;

	public long getGroupHitsCount() {
		return groupHitsCount;
	}

	public void setGroupHitsCount(long groupHitsCount) {
		this.groupHitsCount = groupHitsCount;
	}

	public long getNormalHitsCount() {
		return normalHitsCount;
	}

	public void setNormalHitsCount(long normalHitsCount) {
		this.normalHitsCount = normalHitsCount;
	}
	
	/**
	 * @param totalNumberOfResults - this is an estimate number of the items. Any error is acceptable here.
	 */
	public LazySearchResultsHolder(long totalNumberOfResults, int itemsPerPage, boolean isAllDownloaded){
	    this.approximateNumberOfResults = totalNumberOfResults;
		this.itemsPerPage = itemsPerPage;
		this.isAllDownloaded = isAllDownloaded;
	}
	
	public boolean isAllDownloaded() {
	    return isAllDownloaded;
	}
	
	public int getItemsPerPage() {
	    return itemsPerPage;
	}
	
	/**
	 * 
	 * @return recentPageIndex
	 */
	public int getRecentPage() {
        return recentPageIndex;
    }

	/**
	 * Returns page index that should be used when invoking e.g. {@link LazySearchResultsHolder#getResults(int)} during presenting NEXT page to the user.
	 *  
	 * @return 
	 */
	public int getNextPageIndex() {
        return Math.min(results.size(), recentPageIndex + 1); //in case when the list is empty
    }

    /**
     * Returns page index that should be used when invoking e.g. {@link LazySearchResultsHolder#getResults(int)} during presenting PREVIOUS page to the user.
     *  
     * @return 
     */
    public int getPreviousPageIndex() {
        return Math.max(0, recentPageIndex - 1);
    }

	public long getTotalNumberOfResults() {
	    return approximateNumberOfResults;
	}
	
	/**
	 * Returns numbers of pages you may use to {@link LazySearchResultsHolder#getResults(int)}. 
	 * 
	 * @return a not modifiable List of pages numbers
	 */
	public List<Integer> getAvailablePagesNumbers(){
		return Collections.unmodifiableList(new ArrayList<Integer>(results.keySet()));
	}
	
	/**
	 * Gets results from the particular page of results. This method sets then the <code>recentPageIndex</code>.
	 * 
	 * @param pageIndex zero based page number (in fact line in a map)
	 * @return
	 */
	public List<E> getResults(int pageIndex){
		recentPageIndex = pageIndex; //sets the recent page index
		return results.get(pageIndex);
	}
	
	/**
	 * Method for accessing downloaded items of listed pages.
	 * 
	 * @return
	 */
	public List<E> getAllAvailableResults(){
		List<E> availableResults = new ArrayList<E>();
		for (List<E> page : this.results.values()) {
			availableResults.addAll(page);
        }
		return availableResults;
	}
	
	/**
	 * Edits particular page of results.
	 * 
	 * @param pageIndex zero based number of page
	 * @param items page items
	 * @return this instance to make fluent work
	 */
	public LazySearchResultsHolder<E> put(int pageIndex, List<E> items) {
		this.results.put(pageIndex, items);
		return this;
	}
	
	/**
	 * This method is used to update existing items with new ones, for example when using lazy downloading.
	 * 
	 * @param searchResults to put into this instance
	 * @return this instance to make fluent work
	 */
	public LazySearchResultsHolder<E> put(LazySearchResultsHolder<E> searchResults){
        for (Integer pageNumber : searchResults.getAvailablePagesNumbers()) {
			int pageIndex = pageNumber;
			List<E> pageResults = searchResults.getResults(pageIndex);
			this.results.put(pageIndex, pageResults);
        }
		this.isAllDownloaded = this.isAllDownloaded || searchResults.isAllDownloaded;
		return this;
	}

	//here is the interesting content (search results organized by pages; pageIndex, list of E
	private Map<Integer, List<E>> results = new HashMap<Integer, List<E>>();
}
