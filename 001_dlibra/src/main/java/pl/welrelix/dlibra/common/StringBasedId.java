package pl.welrelix.dlibra.common;

import java.io.Serializable;

/**
 * Base class for identifiers kept as a String (roles, rights). Two ids are equal when they are of
 * the same class and hold the same string, so instances that came over RMI compare equal too.
 */
public abstract class StringBasedId implements Serializable, Cloneable, Comparable
{
    private String id;

    protected StringBasedId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    /**
     * Ids of the same class are compared by their strings. If classes are different
     * ClassCastException is thrown.
     */
    public int compareTo(Object o)
    {
        if (!this.getClass().equals(o.getClass()))
            throw new ClassCastException(this.getClass().getName() + "!=" + o.getClass().getName());
        return id.compareTo(((StringBasedId) o).id);
    }

    @Override
    public boolean equals(Object o)
    {
        return o != null && this.getClass().equals(o.getClass()) && id.equals(((StringBasedId) o).id);
    }

    @Override
    public int hashCode()
    {
        return id.hashCode();
    }

    /**
     * @return the id string itself
     */
    @Override
    public String toString()
    {
        return id;
    }
}
