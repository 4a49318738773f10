package pl.welrelix.dlibra.search.local;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.log4j.Logger;

import pl.welrelix.dlibra.metadata.attributes.AttributeId;
import pl.welrelix.dlibra.metadata.attributes.AttributeManager;
import pl.welrelix.dlibra.metadata.attributes.RoleId;
import pl.welrelix.dlibra.search.GeneralQuery;
import pl.welrelix.dlibra.search.LogicalOperator;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.util.DiacriticUtils;

/**
 * This class is local search implementation for advanced query
 * 
 */
public class AdvancedQuery extends GeneralQuery {
	private static final long serialVersionUID = -992897437580362395L;

	private static final Logger logger = Logger.getLogger(AdvancedQuery.class);

	/**
	 * Passed to GeneralQuery as the search type of every AdvancedQuery.
	 */
	public static final int SEARCH_ADVANCED = -4;

	/**
	 * The live list is handed out by getQueryElements(), so callers' edits change this query
	 * directly.
	 */
	private List<QueryElement> queryElements = new ArrayList<QueryElement>();

	/**
	 * Starts empty rather than null, but the setter accepts null, so readers still check for it.
	 */
	private String contentQueryString = "";

	private int contentOperation = LogicalOperator.AND.getValue();

	/**
	 * Stays null until prepareMetadataQueryString runs. It is not recomputed when the elements
	 * change later.
	 */
	private String metadataQueryString = null;

	/**
	 * Creates new AdvancedQuery
	 */
	public AdvancedQuery() {
		super(SEARCH_ADVANCED);
	}

	/**
	 * Creates new AdvancedQuery from GeneralQuery
	 * 
	 * @param generalQuery
	 */
	public AdvancedQuery(GeneralQuery generalQuery) {
		// this() must come first so the search type is SEARCH_ADVANCED. Only the listed general
		// settings are copied; elements and content query start empty.
		this();
		setDate(generalQuery.getDateFrom());
		setDateUntil(generalQuery.getDateUntil());
		setDaysBack(generalQuery.getDaysBack());
		setLanguageName(generalQuery.getLanguageName());
		setSearchRemoteResources(generalQuery.isSearchRemoteResources());
		setExpandable(generalQuery.isExpandable());
		if (generalQuery.getLibCollectionIds().size() > 0)
			setLibCollectionIds(generalQuery.getLibCollectionIds());
	}

	/**
	 * Gets the query elements
	 * 
	 * @return the query elements
	 */
	public List<QueryElement> getQueryElements() {
		return queryElements;
	}

	/**
	 * Checks if search is domain metadata search
	 * 
	 * @return true if search is domain metadata search else false
	 */
	public boolean isDCSearch() {
		// Only the first element decides. An empty list gives false.
		return getQueryElements().size() > 0
				&& getQueryElements().get(0).getId() instanceof RoleId;
	}

	/**
	 * Sets the query element
	 * 
	 * @param index
	 *            index of the query element to set
	 * @param element
	 *            the query element
	 */
	public void setQueryElement(int index, QueryElement element) {
		queryElements.set(index, element);
	}

	/**
	 * Adds the query element
	 * 
	 * @param element
	 *            the query element to add
	 */
	public void addQueryElement(QueryElement element) {
		queryElements.add(element);
	}

	/**
	 * Removes the query element
	 * 
	 * @param index
	 *            index of the query element to remove
	 */
	public void removeQueryElement(int index) {
		queryElements.remove(index);
	}

	/**
	 * Gets the query elements
	 * 
	 * @return the query elements
	 */
	public Iterator<QueryElement> queryElements() {
		return queryElements.iterator();
	}

	/**
	 * Sets the content query string
	 * 
	 * @param contentQueryString
	 *            the content query string
	 */
	public void setContentQueryString(String contentQueryString) {
		this.contentQueryString = contentQueryString;
	}

	/**
	 * Gets the content query string
	 * 
	 * @return the content query string
	 */
	public String getContentQueryString() {
		return contentQueryString;
	}

	/**
	 * Gets the content query string for WWW form
	 * 
	 * @return the content query string for WWW form
	 */
	public String getWWWFormContentQueryString() {
		// Only double quotes are escaped, for use in an HTML attribute, e.g. a"b becomes a&quot;b.
		return (contentQueryString != null) ? contentQueryString.replaceAll(
				"\"", "&quot;") : null;
	}

	/**
	 * Sets the content operation
	 * 
	 * @param op
	 *            AND or OR from {@link pl.welrelix.dlibra.search.local.QueryElement}
	 */
	public void setContentOperation(int op) {
		contentOperation = op;
	}

	/**
	 * Gets the content operation
	 * 
	 * @return AND or OR from {@link pl.welrelix.dlibra.search.local.QueryElement}
	 */
	public int getContentOperation() {
		return contentOperation;
	}

	/**
	 * Gets the content operation name (AND or OR)
	 * 
	 * @return AND or OR
	 */
	public String getContentOperationName() {
		return QueryElement.getOperationName(contentOperation);
	}

	/**
	 * Without an attribute manager, each element writes its id as the field name. Checked failures
	 * are logged and rethrown unchecked.
	 */
	public String generateMetadataQueryString() {
		try {
			return generateMetadataQueryString(null, null);
		} catch (RemoteException e) {
			logger.error(e);
			throw new RuntimeException(e);
		} catch (DLibraException e) {
			logger.error(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Prepare and sets the metadata query string in advanced query
	 * 
	 * @param attributeManager
	 *            the attribute manager
	 * @param lan
	 *            the language name or null for all languages
	 * @throws RemoteException
	 * @throws IdNotFoundException
	 * @throws DLibraException
	 */
	public void prepareMetadataQueryString(AttributeManager attributeManager,
			String lan) throws RemoteException, IdNotFoundException,
			DLibraException {
		metadataQueryString = generateMetadataQueryString(attributeManager, lan);
	}

	/**
	 * Generates the metadata query string
	 * 
	 * @param attributeManager
	 *            the attribute manager
	 * @param lan
	 *            the language name or null for all languages
	 * @return the metadata query string
	 * @throws RemoteException
	 * @throws IdNotFoundException
	 * @throws DLibraException
	 */
	private String generateMetadataQueryString(
			AttributeManager attributeManager, String lan)
			throws RemoteException, IdNotFoundException, DLibraException {
		// The first element gets no operator prefix and later ones get " AND " or similar. An
		// empty list yields "".
		boolean isFirstElement = true;

		StringBuffer res = new StringBuffer("");

		for (QueryElement aq : queryElements) {
			if (attributeManager == null)
				res.append(aq.generateQueryString(!isFirstElement));
			else
				res.append(aq.generateQueryString(!isFirstElement,
						attributeManager, lan));
			isFirstElement = false;
		}

		return res.toString();
	}

	/**
	 * metadataQueryString is left out, so prepared and unprepared copies hash alike.
	 */
	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).append(super.hashCode()).append(
				queryElements).append(contentOperation).append(
				contentQueryString).toHashCode();
	}

	/**
	 * Besides the check of GeneralQuery, the elements, the content operation and the content
	 * query string are compared one by one.
	 */
	@Override
	public boolean equals(Object o) {
		return (o instanceof AdvancedQuery) && super.equals(o)
				&& queryElements.equals(((AdvancedQuery) o).queryElements)
				&& (contentOperation == ((AdvancedQuery) o).contentOperation)
				&& ObjectUtils.equals(contentQueryString, ((AdvancedQuery) o).contentQueryString);
	}

	@Override
	public AdvancedQuery clone() {
		AdvancedQuery newQuery = (AdvancedQuery) super.clone();

		newQuery.contentOperation = contentOperation;
		newQuery.contentQueryString = contentQueryString;
		// Elements are cloned one by one so editing the copy's list or elements leaves this query
		// untouched.
		newQuery.queryElements = new ArrayList<QueryElement>();
		for (QueryElement aq : queryElements)
			newQuery.addQueryElement(aq.clone());

		return newQuery;
	}

	@Override
	public AdvancedQuery convertClone(DiacriticUtils diacriticUtils) {
		AdvancedQuery newQuery = (AdvancedQuery) super
				.convertClone(diacriticUtils);

		newQuery.contentOperation = contentOperation;
		// Diacritics are converted in the content string and in every element value. The operation
		// is copied unchanged.
		newQuery.contentQueryString = diacriticUtils
				.convert(contentQueryString);
		newQuery.queryElements = new ArrayList<QueryElement>();
		for (QueryElement aq : queryElements) {
			newQuery.addQueryElement(aq.convertClone(diacriticUtils));
		}

		return newQuery;
	}

	/**
	 * Gets the metadata query string or null if it was not prepared
	 * 
	 * @return the metadata query string
	 */
	public String getMetadataQueryString() {
		return metadataQueryString;
	}

	/**
	 * Example: an element with id printing as "t", value "NOT foo", operation OR and collQuery
	 * "+c:1" becomes " OR (-t:(foo) +c:1)" when it is not the first element. Element values must
	 * not be null.
	 */
	@Override
	public String prepareQueryStringInternal(String collQuery) {
		boolean isFirstElement = true;

		StringBuffer res = new StringBuffer();

		Iterator<QueryElement> iterator = queryElements.iterator();
		while (iterator.hasNext()) {
			QueryElement aq = iterator.next();
			// Prepare fieldName
			String fieldName = aq.getId().toString();
			if (AttributeId.ALL_ATTRIBUTES_ATT_ID.equals(aq.getId())
					|| RoleId.ROLE_ALL.equals(aq.getId())) {
				fieldName = "";
			}

			String singleElementQueryString = aq.getValue().trim();
			// A value is left unwrapped only if it is one bracketed group, e.g. "(a OR b)". Note
			// "(a) OR (b)" is wrapped, so the field and the marker cover both groups.
			if (!singleElementQueryString.startsWith("(")
					|| !singleElementQueryString.endsWith(")")
					|| !isOneGroup(singleElementQueryString)) {
				singleElementQueryString = "(" + singleElementQueryString + ")";
			}

			// Let's deal with the effective NOT query.
			boolean isNot = false;
			// Only a NOT right after the opening bracket is detected. substring(5) drops "(NOT "
			// and the clause becomes prohibited.
			if (singleElementQueryString.startsWith("(NOT ")) {
				isNot = true;
				singleElementQueryString = "("
						+ singleElementQueryString.substring(5).trim();
			}

			if (fieldName.length() > 0)
				singleElementQueryString = fieldName + ":"
						+ singleElementQueryString;
			// mark the clause as required or prohibited
			singleElementQueryString = (isNot ? "-" : "+")
					+ singleElementQueryString;
			// The collection restriction is repeated inside every element's brackets, so it binds
			// each clause separately.
			if (collQuery != null && collQuery.length() > 0) {
				singleElementQueryString += " " + collQuery.trim();
			}
			// then encapsulate it in brackets
			singleElementQueryString = "(" + singleElementQueryString + ")";
			// The joining operator comes from each element, not from contentOperation.
			if (!isFirstElement)
				singleElementQueryString = " " + aq.getOperationName() + " "
						+ singleElementQueryString;

			res.append(singleElementQueryString);
			isFirstElement = false;
		}
		return res.toString();
	}

	/**
	 * Tells whether the bracket opening the value closes only at its last character.
	 */
	private static boolean isOneGroup(String value) {
		int depth = 0;
		for (int i = 0; i < value.length() - 1; i++) {
			if (value.charAt(i) == '(')
				depth++;
			else if (value.charAt(i) == ')' && --depth == 0)
				return false;
		}
		return true;
	}

	/**
	 * Only values are kept, each followed by a space, e.g. "a", "b" give "a b ". Ids and operators
	 * are dropped.
	 */
	public String getSuggestQueryBase() {
		StringBuilder sb = new StringBuilder();
		for (QueryElement element : queryElements) {
			sb.append(element.getValue() + " ");
		}
		return sb.toString();
	}
}
