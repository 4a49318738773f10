/*
 * Value type naming a kind of service by a non-null string id. Equality, ordering and toString all
 * use that string alone, so two instances built from the same text are interchangeable as map keys
 * and in sorted sets.
 */
package pl.welrelix.dlibra.service;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

public final class ServiceType implements Comparable<ServiceType>, Serializable
{
    private static final long serialVersionUID = 1L;
    private String id;

    public ServiceType(String id)
    {
        if (id == null)
            throw new IllegalArgumentException("Id cannot be null!");
        this.id = id;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (obj instanceof ServiceType)
        {
            ServiceType type = (ServiceType) obj;
            return id.equals(type.id);
        }
        else
            return false;
    }

    @Override
    public int hashCode()
    {
        // The class is mixed into the hash; this stays consistent with equals because the class is
        // final.
        return new HashCodeBuilder(17, 53).append(getClass()).append(id).toHashCode();
    }

    @Override
    public String toString()
    {
        return id;
    }

    protected String getId()
    {
        return id;
    }

    public int compareTo(ServiceType o)
    {
        return id.compareTo(o.getId());
    }
}
