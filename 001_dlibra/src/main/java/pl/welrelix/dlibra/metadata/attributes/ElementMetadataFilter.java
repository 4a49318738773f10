package pl.welrelix.dlibra.metadata.attributes;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.welrelix.dlibra.common.InputFilter;
import pl.welrelix.dlibra.metadata.ElementId;

/**
 * Implements an input filter used to get value index list.
 */
public class ElementMetadataFilter extends InputFilter {

    private AttributeId attributeId;
    private RoleId roleId = null;
    private String lanName;
    private boolean inherited;

    /**
     * Constructs an object to select a set of value indexes with given role id.
     *
     * @param ids
     */
    public ElementMetadataFilter(List<ElementId> ids, RoleId _roleId) {
        // Delegates first and then sets the role. The other constructors leave the role null until
        // setRoleId is called.
        this(ids);
        roleId = _roleId;
    }

    /**
     * Constructs an object to select a set of value indexes with given element ids.
     *
     * @param ids      element ids
     */
    public ElementMetadataFilter(List<ElementId> ids) {
        // Copies the list, so later changes to the caller's list do not change the ids this filter
        // selects.
        super(new ArrayList<ElementId>(ids));
        this.attributeId = null;
        this.inherited = false;
    }

    /**
     * Constructs an object to select a set of value indexes with given element ids.
     *
     * @param ids element ids
     * @param id  attribute id
     */
    public ElementMetadataFilter(List<ElementId> ids, AttributeId id) {
        this(ids);
        this.attributeId = id;
    }

    /**
     * Constructs an object to select a set of value indexes with given element id.
     *
     * @param id  element id
     */
    public ElementMetadataFilter(ElementId id) {
        // Single-id form. Attribute, role and language stay null, and inheritance is off.
        super(id);
        this.attributeId = null;
        this.inherited = false;
    }

    /**
     * Returns attribute id.
     *
     * @return attribute id
     */
    public AttributeId getAttributeId() {
        return this.attributeId;
    }

    /**
     * Sets attribute id.
     *
     * @param attrId attribute id
     * @return the updated filter
     */
    public ElementMetadataFilter setAttributeId(AttributeId attrId) {
        // The setters return this so calls can be chained, e.g. new
        // ElementMetadataFilter(ids).setRoleId(role).setLanguageName(lang).
        this.attributeId = attrId;
        return this;
    }

    public RoleId getRoleId() {
        return roleId;
    }

    public ElementMetadataFilter setRoleId(RoleId _roleId) {
        this.roleId = _roleId;
        return this;
    }

    /**
     * Returns language name.
     *
     * @return language name
     */
    public String getLanguageName() {
        return this.lanName;
    }

    /**
     * Sets language name.
     *
     * @param lan language name
     * @return the updated filter
     */
    public ElementMetadataFilter setLanguageName(String lan) {
        this.lanName = lan;
        return this;
    }

    /**
     * Returns the value of the inheritance flag.
     *
     * @return inheritance flag
     */
    public boolean getInherited() {
        return this.inherited;
    }

    /**
     * Sets inheritance flag.
     *
     * @param _inherited
     *            inheritance flag
     * @return The updated filter
     */
    public ElementMetadataFilter setInherited(boolean _inherited) {
        this.inherited = _inherited;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // The base class comparison runs first, so filters that select different elements are
        // never equal, whatever the fields below hold.
        if (!super.equals(o))
            return false;
        if (this == o)
            return true;
        if (o == null || !getClass().equals(o.getClass()))
            return false;
        ElementMetadataFilter other = (ElementMetadataFilter) o;
        if (inherited != other.inherited)
            return false;
        // Null-tolerant match: both null counts as equal, otherwise equals is tried in either
        // direction.
        if (!(attributeId == null && other.attributeId == null || attributeId != null && attributeId.equals(other.attributeId) || other.attributeId != null && other.attributeId.equals(attributeId)))
            return false;
        if (lanName == null ? other.lanName != null : !lanName.equals(other.lanName))
            return false;
        if (!(roleId == null && other.roleId == null || roleId != null && roleId.equals(other.roleId) || other.roleId != null && other.roleId.equals(roleId)))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Only this class's fields feed the hash. Equal filters always agree on these fields, so
        // equal objects still get equal hashes.
        HashCodeBuilder hc = new HashCodeBuilder();
        hc.append(attributeId);
        hc.append(roleId);
        hc.append(lanName);
        hc.append(inherited);
        return hc.toHashCode();
    }

}
