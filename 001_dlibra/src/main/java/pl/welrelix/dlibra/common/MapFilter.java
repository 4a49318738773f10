/*
 * Holds the key class and value class that a map-shaped result is asked to use. Both are stored as
 * given, including null, and are only read back through the getters. The value setter accepts only
 * Collection subclasses.
 */
package pl.welrelix.dlibra.common;

import java.io.Serializable;
import java.util.Collection;

public class MapFilter implements Serializable
{

    private Class< ? extends Object> keyClass;

    private Class< ? extends Object> valueClass;

    public MapFilter(Class< ? extends Object> _keyClass, Class< ? extends Object> _valueClass)
    {
        this.keyClass = _keyClass;
        this.valueClass = _valueClass;
    }

    public void setKeyClass(Class< ? extends Object> clazz)
    {
        this.keyClass = clazz;
    }

    public Class< ? extends Object> getKeyClass()
    {
        return this.keyClass;
    }

    public void setValueClass(Class< ? extends Collection> clazz)
    {
        this.valueClass = clazz;
    }

    public Class< ? extends Object> getValueClass()
    {
        return this.valueClass;
    }

}
