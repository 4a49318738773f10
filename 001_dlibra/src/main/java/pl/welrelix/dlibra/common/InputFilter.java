package pl.welrelix.dlibra.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Class representing a filtering criterion used to obtain only items matching the criterion.
 * 
 * A particular {@link InputFilter} object defines a collection of object identifiers (by default
 * empty), and a boolean value indicating whether <em>all</em> objects should be considered
 * regardless of their id or only those whose id belongs to the collection.
 * 
 */
public class InputFilter implements Serializable
{
    /** A collection of identifiers under restriction by this filter. */
    private List<Id> paramIds;

    /** Flag indicating whether all objects should be treated, or only those who are in the collection. */
    private boolean all;

    /**
     * Empty constructor, which constructs a new {@link InputFilter} with an empty parameters collection, and with flag <code>all</code> set to <code>true</code>.
     */
    public InputFilter()
    {
        this.paramIds = new ArrayList<Id>();
        // With all set to true the id list is not used for selection.
        this.all = true;
    }

    /**
     * Constructor.
     * 
     * @param id the single identifier of the collection, ignored if <code>null</code>
     */
    public InputFilter(Id id)
    {
        this.paramIds = new ArrayList<Id>();
        // A null id leaves the list empty, but all is still false.
        if (id != null)
            this.paramIds.add(id);
        this.all = false;
    }

    /**
     * Constructor.
     * 
     * @param ids the parameters collection
     */
    public InputFilter(List<? extends Id> ids)
    {
        // The list is copied, so later changes to the caller's list do not alter this filter.
        if (ids != null)
            this.paramIds = new ArrayList<Id>(ids);
        else
            this.paramIds = new ArrayList<Id>();
        this.all = false;
    }

    /**
     * Gets the list of object identifiers associated with this filter.
     */
    public List< ? extends Id> getIds()
    {
        // Returns the internal list itself. Changes made through it alter this filter and its hash
        // code.
        return this.paramIds;
    }

    public boolean getAll()
    {
        return all;
    }
    
    /**
     * Sets the flag indicating whether all objects should be treated, or only those identified by the id_s belonging to the list.
     * 
     * @param all <code>true</code> if all objects should be treated
     * @return this object
     */
    public InputFilter setAll(boolean all)
    {
    	// Returns this so calls can be chained, for example new InputFilter(ids).setAll(true).
    	this.all = all;
    	return this;
    }

    /**
     * Determines if two {@link InputFilter} objects are equivalent. Two {@link InputFilter} objects are equivalent iff they are of the same type,
     * they have the same <code>all</code> <code>boolean</code> flag set and they have the same list of parameter
     * identifiers.
     */
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null)
            return false;
        // Exact class match, so subclass filters never equal a plain InputFilter.
        if (!getClass().equals(o.getClass()))
            return false;

        InputFilter other = (InputFilter) o;

        if (this.all != other.all)
            return false;

        // List equality depends on order: [a, b] does not equal [b, a].
        if (!this.paramIds.equals(other.paramIds))
            return false;
        return true;
    }

    /**
     * Computes hash code of this filter object.
     * 
     * The hash code of this object is computed based on hash codes of all parameters collections' members and with the value of the {@link #all} flag.
     */
    public int hashCode()
    {
        HashCodeBuilder hc = new HashCodeBuilder();
        hc.append(this.all);
        // Hash uses the flag and the ids in list order, consistent with equals.
        if (this.paramIds != null)
        {
            for (Id id : this.paramIds)
            {
                hc.append(id);
            }
        }
        return hc.toHashCode();
    }
}
