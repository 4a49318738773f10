/*
 * Extends the id-based input filter with a list of parent ids and a recursive flag, which are kept
 * alongside the inherited ids and all flag. The constructors are protected, so instances come from
 * subclasses, and the setters return this so that calls can be chained.
 */
package pl.welrelix.dlibra.common;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class ParentFilter extends InputFilter
{

    private List<Id> parentIds = new ArrayList<Id>();

    private boolean recursive;

    protected ParentFilter()
    {
        super();
        this.recursive = false;
    }

    /**
     * Passing an id turns the inherited all flag off, and a null parent id leaves the parent list
     * empty.
     */
    protected ParentFilter(Id id, Id _parentId)
    {
        super(id);
        if (_parentId != null)
            this.parentIds.add(_parentId);
        this.recursive = false;
    }

    protected ParentFilter(List<? extends Id> ids)
    {
        super(ids);
        this.recursive = false;
    }

    /**
     * Returns the first parent only, or null when none was set.
     */
    public Id getParentId()
    {
        if (parentIds.size() > 0)
            return parentIds.get(0);
        return null;
    }

    public List< ? extends Id> getParentIds()
    {
        return parentIds;
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach the filter; null
     * becomes an empty list.
     */
    public ParentFilter setParentIds(List< ? extends Id> ids)
    {
        if (ids != null)
            this.parentIds = new ArrayList<Id>(ids);
        else
            this.parentIds = new ArrayList<Id>();

        return this;
    }

    public boolean getRecursive()
    {
        return recursive;
    }

    public ParentFilter setRecursive(boolean _recursive)
    {
        recursive = _recursive;
        return this;
    }

    public boolean equals(Object o)
    {
        // Inherited fields are compared first; after that this class compares the recursive flag
        // and the parent id list, in order.
        if (!super.equals(o))
            return false;
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!getClass().equals(o.getClass()))
            return false;

        ParentFilter other = (ParentFilter) o;

        if (recursive != other.recursive)
            return false;

        if (this.parentIds == null && other.parentIds == null)
        {
            return true;
        }
        else if ((this.parentIds != null && this.parentIds.equals(other.parentIds)) ||
            (other.parentIds != null && other.parentIds.equals(this.parentIds)))
        {
            return true;
        }
        return false;
    }

    /**
     * Built only from the recursive flag and the parent ids, which keeps it consistent with
     * equals; filters that differ only in inherited fields get the same hash.
     */
    public int hashCode()
    {
        HashCodeBuilder hc = new HashCodeBuilder();
        hc.append(this.recursive);
        if (this.parentIds != null)
        {
            for (Id id : this.parentIds)
            {
                hc.append(id);
            }
        }
        return hc.toHashCode();
    }
}
