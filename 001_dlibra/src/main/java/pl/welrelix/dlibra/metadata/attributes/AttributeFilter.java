/*
 * Query criteria for attributes: ids and a parent id handled by ParentFilter, plus an optional
 * role and a list of RDF names. Setters return the filter itself so calls can be chained. equals
 * and hashCode add the role and the names to the parent comparison, so filters can serve as map
 * keys.
 */
package pl.welrelix.dlibra.metadata.attributes;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.common.ParentFilter;

public class AttributeFilter extends ParentFilter {
    private RoleId roleId = null;

    /**
     * Never null: it starts empty and setRDFNames replaces null with a new empty list. The setter
     * copies the caller's list, but getRDFNames returns the live list.
     */
    private List<String> rdfnames = new ArrayList<String>();

    /**
     * Filters by role only; no id and no parent id are given.
     */
    public AttributeFilter(RoleId _roleId) {
        this(null, null);
        roleId = _roleId;
    }

    public AttributeFilter(AttributeId id) {
        this(id, null);
    }

    public AttributeFilter(AttributeId id, AttributeId parentId) {
        super(id, parentId);
    }

    /**
     * Returns only the first of the ids, or null when there are none.
     */
    public AttributeId getAttributeId() {
        List<? extends Id> ids = getIds();
        if (ids.size() > 0) {
            return (AttributeId) ids.get(0);
        }
        return null;
    }

    public RoleId getRoleId() {
        return roleId;
    }

    public AttributeFilter setRoleId(RoleId _roleId) {
        roleId = _roleId;
        return this;
    }

    /**
     * Returns the first RDF name, or null when the list is empty.
     */
    public String getRDFName() {
        if (rdfnames.size() > 0)
            return rdfnames.get(0);
        return null;
    }

    public List<String> getRDFNames() {
        return rdfnames;
    }

    public AttributeFilter setRDFNames(List<String> _rdfnames) {
        if (_rdfnames != null) {
            rdfnames = new ArrayList<String>(_rdfnames);
        } else {
            rdfnames = new ArrayList<String>();
        }
        return this;
    }

    public boolean equals(Object o) {
        // The superclass check runs first, so ids and parent must match before role and names are
        // compared.
        if (!super.equals(o))
            return false;
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(getClass().equals(o.getClass())))
            return false;
        AttributeFilter other = (AttributeFilter) o;
        if (((roleId == null) && (other.roleId == null))
                || ((roleId != null) && roleId.equals(other.roleId))
                || ((other.roleId != null) && other.roleId.equals(roleId))) {
            // Lists compare in order, so the same names in a different order make the filters
            // unequal.
            if (((rdfnames == null) && (other.rdfnames == null))
                    || ((rdfnames != null) && rdfnames.equals(other.rdfnames))
                    || ((other.rdfnames != null) && other.rdfnames.equals(rdfnames))) {
                return true;
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Hashes the role and each name in order; the superclass fields are left out, which still
     * gives equal hashes for filters that equals accepts.
     */
    public int hashCode() {
        HashCodeBuilder hc = new HashCodeBuilder();
        hc.append(roleId);
        if (rdfnames != null) {
            Iterator<String> rdfit = rdfnames.iterator();
            while (rdfit.hasNext()) {
                hc.append(rdfit.next());
            }
        }
        return hc.toHashCode();
    }
}
