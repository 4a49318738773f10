package pl.welrelix.dlibra.common;

import java.io.Serializable;
import java.util.Collection;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Filter for output results.
 * 
 */
public class OutputFilter implements Serializable {
	/**
	 * Class of returned results
	 */
	private Class<? extends Object> resultClass = null;
	/**
	 * Implementation class of collection for results
	 */
	private Class<? extends Collection> collectionClass = null;
	/**
	 * Number of results to return
	 */
	private int count;
	/**
	 * Flag used to count results only.
	 */
	private boolean countResults;
	/**
	 * Flag used to sorting results.
	 */
	private boolean sortResults;

	/**
	 * Constructor. As only necessary argument accepts resultClass.
	 * 
	 * @param _resultClass
	 */
	public OutputFilter(Class<? extends Object> _resultClass) {
		this(_resultClass, null);
	}

	/**
	 * Constructor.
	 * 
	 * @param _resultClass
	 * @param _collectionClass
	 */
	public OutputFilter(Class<? extends Object> _resultClass, Class<? extends Collection> _collectionClass) {
		this(_resultClass, _collectionClass, 0);
	}

	/**
	 * Constructor. But necessary parameter is only returned class.
	 * 
	 * @param _resultClass
	 *            requested class
	 * @param _collectionClass
	 *            collection class
	 * @param cnt
	 *            number of results
	 */
	public OutputFilter(Class<? extends Object> _resultClass, Class<? extends Collection> _collectionClass, int cnt) {
		this.resultClass = _resultClass;
		this.collectionClass = _collectionClass;
		this.count = cnt;
		this.countResults = false;
		this.sortResults = false;
	}

	/**
	 * Number of returned results.
	 * 
	 * @param cnt
	 *            number of results
	 * @return updated {@code this} filter
	 */
	public OutputFilter setCount(int cnt) {
		count = cnt;
		return this;
	}

	/**
	 * Returns number of results.
	 * 
	 * @return number of results
	 */
	public int getCount() {
		return count;
	}

	/**
	 * Class of returned results.
	 * 
	 * @param clazz
	 *            Class of requested objet
	 * @return updated {@code this} filter
	 */
	public OutputFilter setResultClass(Class<? extends Object> clazz) {
		resultClass = clazz;
		return this;
	}

	/**
	 * True if only results count is required.
	 * 
	 * @return true if only results count is required
	 */
	public boolean getCountResults() {
		return countResults;
	}

	/**
	 * Set count results.
	 * 
	 * @param countResults
	 *            if true search returns only results count
	 * @return updated {@code this} filter
	 */
	public OutputFilter setCountResults(boolean countResults) {
		this.countResults = countResults;
		return this;
	}

	/**
	 * Returns requested class.
	 * 
	 * @return requested class
	 */
	public Class<? extends Object> getResultClass() {
		return resultClass;
	}

	/**
	 * Set class of collection which should be returned by remote methods.
	 * 
	 * @param clazz
	 *            class of collection
	 * @return updated {@code this} filter
	 */
	public OutputFilter setCollectionClass(Class<? extends Collection> clazz) {
		collectionClass = clazz;
		return this;
	}

	/**
	 * Return class of collection which should be returned to the client.
	 * 
	 * @return class of collection which should be returned to the client.
	 */
	public Class<? extends Collection> getCollectionClass() {
		return collectionClass;
	}

	/**
	 * Returns true if results should be sorted. False otherwise.
	 * 
	 * @return true if results should be sorted
	 */
	public boolean getSortResults() {
		return sortResults;
	}

	/**
	 * Set if results should be sorted.
	 * 
	 * @param sortResults
	 *            result set should be sorted?
	 * @return updated {@code this} filter
	 */
	public OutputFilter setSortResults(boolean sortResults) {
		this.sortResults = sortResults;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (!this.getClass().equals(o.getClass())) {
			return false;
		}

		OutputFilter other = (OutputFilter) o;

		if (this.count != other.count) {
			return false;
		}
		if (this.countResults != other.countResults) {
			return false;
		}
		if (this.sortResults != other.sortResults) {
			return false;
		}
		if (!(this.collectionClass == null && other.collectionClass == null
				|| this.collectionClass != null && this.collectionClass.equals(other.collectionClass) || other.collectionClass != null
				&& other.collectionClass.equals(this.collectionClass))) {
			return false;
		}
		if (!(this.resultClass == null && other.resultClass == null || this.resultClass != null
				&& this.resultClass.equals(other.resultClass) || other.resultClass != null
				&& other.resultClass.equals(this.resultClass))) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		HashCodeBuilder hc = new HashCodeBuilder();
		hc.append(this.resultClass);
		hc.append(this.collectionClass);
		hc.append(this.count);
		hc.append(this.countResults);
		hc.append(this.sortResults);
		return hc.toHashCode();
	}
}
