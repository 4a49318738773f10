package pl.welrelix.dlibra.search.local;

import java.io.Serializable;
import java.rmi.RemoteException;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.common.OutputFilter;
import pl.welrelix.dlibra.metadata.attributes.Attribute;
import pl.welrelix.dlibra.metadata.attributes.AttributeFilter;
import pl.welrelix.dlibra.metadata.attributes.AttributeId;
import pl.welrelix.dlibra.metadata.attributes.AttributeManager;
import pl.welrelix.dlibra.metadata.attributes.RoleId;
import pl.welrelix.dlibra.search.LogicalOperator;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.util.DiacriticUtils;

/**
 * This class is local search implementation for Query Element
 * 
 */
@SuppressWarnings("deprecation")
public class QueryElement implements Serializable, Cloneable {

	private static final long serialVersionUID = 6943960122872256232L;

	private static final Logger logger = Logger.getLogger(QueryElement.class);

	@Deprecated
	/**
	 * @deprecated Use LogicalOperator.AND.getValue()
	 */
	public static final int AND = 6;

	@Deprecated
	/**
	 * @deprecated Use LogicalOperator.OR.getValue()
	 */
	public static final int OR = 7;

	@Deprecated
	/**
	 * @deprecated Use LogicalOperator.NOT.getValue()
	 */
	public static final int NOT = 8;

	/**
	 * An AttributeId is resolved to a name through the attribute manager. Any other id is used via
	 * toString().
	 */
	private Object id = null;

	private String value = null;

	private int operation = LogicalOperator.AND.getValue();

	/**
	 * Creates new QueryElement
	 * 
	 * @param attId
	 * @param value
	 */
	public QueryElement(Object attId, String value) {
		id = attId;
		this.value = value;
	}

	/**
	 * Gets the id
	 * 
	 * @return the id
	 */
	public Object getId() {
		return id;
	}

	/**
	 * Sets the operation
	 * 
	 * @param operation_
	 * 
	 *            {@link LogicalOperator#getValue()}
	 */
	public void setOperation(int operation_) {
		operation = operation_;
	}

	/**
	 * Gets the operation
	 * 
	 * @return the operation
	 * 
	 * {@link LogicalOperator#getValue()}
	 */
	public int getOperation() {
		return operation;
	}

	/**
	 * Gets the operation name
	 * 
	 * @return the operation name
	 */
	public String getOperationName() {
		return getOperationName(operation);
	}

	/**
	 * 
	 * @param operation
	 *            {@link LogicalOperator#getValue()}
	 * @return the operation name or null for an unknown operation
	 */
	public static String getOperationName(int operation) {
		// NOT maps to "AND NOT" so it can join clauses like a binary operator. Unknown values give
		// null.
		if (operation == LogicalOperator.AND.getValue())
			return "AND";
		else if (operation == LogicalOperator.OR.getValue())
			return "OR";
		else if (operation == LogicalOperator.NOT.getValue())
			return "AND NOT";
		else
			return null;
	}

	/**
	 * Gets the value
	 * 
	 * @return the value
	 */
	public String getValue() {
		return value;
	}

	/**
	 * Gets the value for WWW form
	 * 
	 * @return the value for WWW form
	 */
	public String getWWWFormValue() {
		return (value != null) ? value.replaceAll("\"", "&quot;") : null;
	}

	@Override
	public boolean equals(Object o) {
		// Expects a QueryElement with non-null id and value. Any other type throws
		// ClassCastException.
		QueryElement aq = (QueryElement) o;
		return id.equals(aq.id) && value.equals(aq.value)
				&& (operation == aq.operation);
	}

	@Override
	public int hashCode() {
		// Built from the Lucene string of id, value and operation, so elements equal by equals()
		// hash alike.
		return generateQueryString(true).hashCode();
	}

	@Override
	public String toString() {
		return generateQueryString(true);
	}

	private String prepareQueryString(boolean addOperation, String name,
			boolean isForLucene) {
		StringBuffer result = new StringBuffer();
		if (addOperation)
			result.append(" " + getOperationName() + " ");
		// Example: name "t", value "x" gives "t:(x)" for Lucene and "t = (x)" for the repository.
		// With OR and addOperation it is prefixed by " OR ".
		result.append(name + ((isForLucene) ? ":(" : " = (") + value + ")");

		return result.toString();

	}

	/**
	 * Prepares query string for lucene query
	 * 
	 * @param addOperation
	 *            true to add AND or OR at start
	 * @return query string for lucene query
	 */
	public String generateQueryString(boolean addOperation) {
		// Ids meaning all attributes or all roles add no field, so the value must already be full
		// query syntax.
		if (id.equals(AttributeId.ALL_ATTRIBUTES_ATT_ID)
				|| id.equals(RoleId.ROLE_ALL)) {
			return ((addOperation) ? (" " + getOperationName() + " ") : "")
					+ value;
		}
		return prepareQueryString(addOperation, id.toString(), true);
	}

	/**
	 * Prepares query string for repository - "attribute equals value"
	 * 
	 * @param addOperation
	 *            true to add AND or OR at start
	 * @param attributeManager
	 *            the attribute manager is needed to resolve the attribute id
	 *            into attribute name
	 * @param lan
	 *            the language of the attribute name
	 * @return query string for repository
	 * @throws RemoteException
	 * @throws IdNotFoundException
	 * @throws DLibraException
	 */
	public String generateQueryString(boolean addOperation,
			AttributeManager attributeManager, String lan)
			throws RemoteException, IdNotFoundException, DLibraException {
		if (id.equals(AttributeId.ALL_ATTRIBUTES_ATT_ID)
				|| id.equals(RoleId.ROLE_ALL)) {
			return ((addOperation) ? (" " + getOperationName() + " ") : "")
					+ value;
		}

		String name = null;
		if (id instanceof AttributeId) {
			AttributeId attId = (AttributeId) id;
			// The attribute's language is set to lan before reading its name. An unknown attribute
			// gives an empty name, i.e. " = (value)".
			Attribute attribute = (Attribute) attributeManager.getObjects(
					new AttributeFilter(attId), new OutputFilter(
							Attribute.class)).getResult();
			if (attribute != null) {
				attribute.setLanguageName(lan);
				name = attribute.getName();
			} else
				name = "";
		} else
			name = id.toString();

		return prepareQueryString(addOperation, name, false);
	}

	/**
	 * Creates the clone of query element
	 * 
	 * @return the clone of the query element
	 */
	@Override
	public QueryElement clone() {
		QueryElement aq = null;
		try {
			// Succeeds because the class implements Cloneable. The field copies below repeat what
			// super.clone() already did.
			aq = (QueryElement) super.clone();
		} catch (CloneNotSupportedException e) {
			logger.error(e);
		}
		aq.id = id;
		aq.operation = operation;
		aq.value = value;

		return aq;
	}

	public QueryElement convertClone(DiacriticUtils diacriticUtils) {
		QueryElement aq = clone();
		// Only the value is converted. The id and operation are shared with the original.
		aq.value = diacriticUtils.convert(value);
		return aq;
	}
}
