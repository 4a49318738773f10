/*
 * Describes a nested map filter: the outer key class comes from the constructor, the outer value
 * class is fixed to Map, and a second key class and value class describe the inner map. Nothing
 * here checks these classes.
 */
package pl.welrelix.dlibra.common;

import java.util.Collection;
import java.util.Map;

public class DoubleKeyMapFilter extends MapFilter
{

    private Class< ? extends Object> secondKeyClass;

    private Class< ? extends Object> secondValueClass;

    public DoubleKeyMapFilter(Class< ? extends Object> firstKeyClass, Class< ? extends Object> _secondKeyClass,
            Class< ? extends Object> _valueClass)
    {
        super(firstKeyClass, Map.class);
        this.secondKeyClass = _secondKeyClass;
        this.secondValueClass = _valueClass;
    }

    public void setSecondKeyClass(Class< ? extends Object> clazz)
    {
        this.secondKeyClass = clazz;
    }

    public Class< ? extends Object> getSecondKeyClass()
    {
        return this.secondKeyClass;
    }

    /**
     * Unlike the constructor, this setter accepts only Collection subclasses for the inner value
     * class.
     */
    public void setSecondValueClass(Class< ? extends Collection> clazz)
    {
        this.secondValueClass = clazz;
    }

    public Class< ? extends Object> getSecondValueClass()
    {
        return this.secondValueClass;
    }

}
