/*
 * Holds optional criteria for selecting attribute values: attribute ids, role, a text value with
 * an exact-match flag, language, collection and association type, while value and base value ids
 * go to ParentFilter. Setters return the filter itself so calls can be chained. Unset criteria
 * stay null, the attribute id list starts empty, exact starts false and assocType starts as
 * AV_ASSOC_ALL. equals and hashCode cover these fields, so two filters with the same criteria
 * compare and hash alike.
 */
package pl.welrelix.dlibra.metadata.attributes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.common.ParentFilter;
import pl.welrelix.dlibra.metadata.LibCollectionId;

/**
 * Contains statements how to filter AttributeValue objects from database according to given values. When any of the values are not given 
 * them it is assumed that there are no filters using such values. The functionality of use of some filter values is limited. 
 */
public class AttributeValueFilter extends ParentFilter {
	/**
	 * Every constructor passes through the two-argument one, so this list exists after
	 * construction; getAttributeId reads only its first entry.
	 */
	private List<AttributeId> attributeIds;

	private RoleId roleId = null;

	private String value;

	private boolean exact;

	private String lanName;

	private LibCollectionId collectionId;

	private Byte assocType;

	public AttributeValueFilter() {
		this(null, null);
	}

	public AttributeValueFilter(RoleId roleId) {
		this(null, null);
		this.roleId = roleId;
	}

	/**
	 * A null id leaves the list empty, so getAttributeId then returns null.
	 */
	public AttributeValueFilter(AttributeId id) {
		this(null, null);
		if (id != null)
			attributeIds.add(id);
	}

	/**
	 * Creates a filter for the given value and base value ids; by default both direct and inherited values match.
	 * @param valueId is valueId.
	 * @param baseValueId is baseValueId.
	 */
	public AttributeValueFilter(AttributeValueId valueId, AttributeValueId baseValueId) {
		super(valueId, baseValueId);
		attributeIds = new ArrayList<AttributeId>();
		collectionId = null;
		exact = false;
		lanName = null;
		value = null;
		// The default matches both direct and inherited values.
		assocType = AttributeValue.AV_ASSOC_ALL;
	}

	/**
	 * Only the first id is returned; with several ids set, the others are reached through
	 * getAttributeIds.
	 */
	public AttributeId getAttributeId() {
		if (attributeIds.size() > 0)
			return attributeIds.get(0);
		else
			return null;
	}

	/**
	 * Returns the internal list itself, so changes made by the caller alter this filter.
	 */
	public List<AttributeId> getAttributeIds() {
		return attributeIds;
	}

	/**
	 * Appends rather than replaces: ids already present, for example one from the constructor,
	 * stay, and an id given twice appears twice.
	 */
	public AttributeValueFilter setAttributeIds(List<AttributeId> attrIds) {
		attributeIds.addAll(attrIds);
		return this;
	}

	public Byte getAssocType() {
		return assocType;
	}

	public AttributeValueFilter setAssocType(Byte assocType) {
		this.assocType = assocType;
		return this;
	}

	/**
	 * Takes the first id held by ParentFilter, cast to AttributeValueId, or null when there is
	 * none.
	 */
	public AttributeValueId getAttributeValueId() {
		List<? extends Id> ids = getIds();
		if (ids.size() > 0) {
			return (AttributeValueId) ids.get(0);
		} else {
			return null;
		}
	}

	public RoleId getRoleId() {
		return roleId;
	}

	public AttributeValueFilter setRoleId(RoleId roleId) {
		this.roleId = roleId;
		return this;
	}

	public String getValue() {
		return value;
	}

	/**
	 * value and exact are set together so the matching mode always belongs to the current text.
	 */
	public AttributeValueFilter setValue(String value, boolean exact) {
		this.value = value;
		this.exact = exact;
		return this;
	}

	public boolean getExact() {
		return exact;
	}

	public String getLanguageName() {
		return lanName;
	}

	public AttributeValueFilter setLanguageName(String languageName) {
		this.lanName = languageName;
		return this;
	}

	public LibCollectionId getCollectionId() {
		return collectionId;
	}

	public AttributeValueFilter setCollectionId(LibCollectionId collectionId) {
		this.collectionId = collectionId;
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		// super.equals runs first, so the ids held by ParentFilter must match before these fields
		// are compared.
		if (!super.equals(obj))
			return false;
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!getClass().equals(obj.getClass()))
			return false;
		AttributeValueFilter other = (AttributeValueFilter) obj;
		// Null-aware match: both null, or equal when compared from either side.
		if (!((roleId == null && other.roleId == null) || (roleId != null && roleId.equals(other.roleId)) || (other.roleId != null && other.roleId
				.equals(roleId))))
			return false;
		if (!((attributeIds == null && other.attributeIds == null) || (attributeIds != null && attributeIds.equals(other.attributeIds)) || (other.attributeIds != null && other.attributeIds.equals(attributeIds))))
			return false;
		if (!assocType.equals(other.assocType))
			return false;
		if (!((collectionId == null && other.collectionId == null) || (collectionId != null && collectionId.equals(other.collectionId)) || (other.collectionId != null && other.collectionId
				.equals(collectionId))))
			return false;
		if (!((lanName == null && other.lanName == null) || (lanName != null && lanName.equals(other.lanName)) || (other.lanName != null && other.lanName
				.equals(lanName))))
			return false;
		if (!((value == null && other.value == null) || (value != null && value.equals(other.value)) || (other.value != null && other.value
				.equals(value))))
			return false;
		if (exact != other.exact)
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same fields as equals except those of ParentFilter; ids are appended in list
		// order, so [a, b] and [b, a] usually hash differently, just as List.equals treats them as
		// different.
		HashCodeBuilder hc = new HashCodeBuilder();
		hc.append(roleId);
		if (attributeIds != null)
			for (AttributeId id : attributeIds) {
				hc.append(id);
			}
		hc.append(value);
		hc.append(exact);
		hc.append(lanName);
		hc.append(collectionId);
		hc.append(assocType);
		return hc.toHashCode();
	}
}
