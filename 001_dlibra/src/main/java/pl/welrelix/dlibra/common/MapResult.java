package pl.welrelix.dlibra.common;

import java.io.Serializable;
import java.util.Map;

import pl.welrelix.dlibra.metadata.attributes.RoleId;

/**
 * Class used for mapping inner classes' keys and their corresponding values of the same type
 * into a map with a key class of type specified by keyClass field.
 * The field keyClass is specified when creating a new MapResult.
 * 
 * @see Info
 * @see DLObject
 *
 */
public abstract class MapResult implements Serializable
{
    
    /**
    * It is only possible to put mappings from the keys of this type into this map.
    */
    private Class< ? extends Object> keyClass;

    /**
    * Specifies a type of values mapped from corresponding keys in this map.
    */
    private Class< ? extends Object> valueClass;

    /**
    * Creates generic map of keys for key of type key and values of type value.
    * By value is understood a type of values that other keys are mapped into.
    * A <code>null</code> key or value type defaults to {@link Id}.
    */
    public MapResult(Class< ? extends Object> key, Class< ? extends Object> value)
    {
        // A null key or value class falls back to Id.
        if (key != null)
        {
            this.keyClass = key;
        }
        else
        {
            this.keyClass = Id.class;
        }
        if (value != null)
        {
            this.valueClass = value;
        }
        else
        {
            this.valueClass = Id.class;
        }
    }

    public Class< ? extends Object> getValueClass()
    {
        return this.valueClass;
    }

    public Class< ? extends Object> getKeyClass()
    {
        return this.keyClass;
    }

    /**
     * Passes only when clazz is one of Id, Info, DLObject, String or RoleId and the key class is
     * that type or a subtype. For example, with key class String, String.class passes and Id.class
     * throws.
     */
    protected void checkIsSupported(Class< ? extends Object> clazz) throws UnsupportedOperationException
    {
        // A null class is rejected outright.
        if (clazz == null)
        {
        throw new UnsupportedOperationException();
        }
        if (!((clazz.equals(Id.class) && Id.class.isAssignableFrom(this.keyClass)) ||
                (clazz.equals(Info.class) && Info.class.isAssignableFrom(this.keyClass)) ||
                (clazz.equals(DLObject.class) && DLObject.class.isAssignableFrom(this.keyClass)) ||
                (clazz.equals(String.class) && String.class.isAssignableFrom(this.keyClass)) ||
                (clazz.equals(RoleId.class) && RoleId.class.isAssignableFrom(this.keyClass))
                ))
                {
                    throw new UnsupportedOperationException();
                }
    }

    public abstract Map<Id, ? extends Object> getMapIds()throws UnsupportedOperationException;

    public abstract Map<Info, ? extends Object> getMapInfos()throws UnsupportedOperationException;

    public abstract Map<DLObject, ? extends Object> getMapDatas()throws UnsupportedOperationException;
	
    public abstract void putMapIds( Map<Id, ? extends Object> ids) throws UnsupportedOperationException;

    public abstract void putMapDatas(Map< DLObject, ? extends Object> objects) throws UnsupportedOperationException;

    public abstract void putMapInfos(Map< Info, ? extends Object> infos) throws UnsupportedOperationException;
}
