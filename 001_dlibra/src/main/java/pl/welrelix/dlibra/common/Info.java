package pl.welrelix.dlibra.common;

import java.io.Serializable;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Base class representing description information of a particular object.
 * 
 * Each {@link Info} object contains a textual label and an identifier.
 */
public abstract class Info implements Serializable, Comparable<Info>
{
    private Id id = null;

    private String label = null;

    /**
     * Constructor.
     * 
     * @param label_
     *            object's label
     */
    public Info(String label_)
    {
        label = label_;
    }

    /**
     * Constructor.
     * 
     * @param id_ id of the object
     * @param label_ object's label
     */
    public Info(Id id_, String label_)
    {
        id = id_;
        label = label_;
    }

    /**
     * @return label of this object
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * @return identifier of this object
     */
    public Id getId()
    {
        return id;
    }

    protected void setLabel(String label)
    {
        this.label = label;
    }    

    /**
     * @return text representation of this object, which is it's label
     */
    public String toString()
    {
        return label;
    }

    /**
     * @return a copy of this {@link Info} object
     */
    protected Object clone() throws CloneNotSupportedException
    {
        Info newInfo = (Info) super.clone();
        // The id is cloned, so the copy does not share the id object with the original. The label
        // is an immutable String and is shared. A label-only info has no id to clone.
        newInfo.id = (this.id == null) ? null : (Id) this.id.clone();
        newInfo.label = this.label;
        return newInfo;
    }

    /**
     * Two Info objects are equal iff they belong to the same class and their ids are equal.
     */
    public boolean equals(Object object)
    {
        try
        {
            Info info = (Info) object;
            // Requires the exact same runtime class, so an instance of a subclass never equals a
            // parent-class instance with the same id. A null argument yields false through the
            // caught NullPointerException. An info without an id equals only itself.
            return this == object || getClass().toString().equals(info.getClass().toString()) && id.equals(info.id);
        }
        catch (NullPointerException e)
        {
            return false;
        }
        catch (ClassCastException e)
        {
            return false;
        }
    }

    public int compareTo(Info info)
    {
        // Orders by label first. Equal labels fall back to the id, so for example two infos
        // labelled "A" are ordered by their ids, a missing id first.
        if (label.equals(info.label))
            return ObjectUtils.compare(id, info.id);

        return label.compareTo(info.label);
    }

    public int hashCode()
    {
        // Hashes only the class and the id, matching equals. Changing the label keeps the hash
        // code the same.
        return new HashCodeBuilder(17, 37).append(getClass()).append(id).toHashCode();
    }
}
