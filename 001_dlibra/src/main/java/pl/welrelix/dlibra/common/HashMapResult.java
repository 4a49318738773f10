/*
 * Collects results into plain HashMaps, with one map for each key kind: Id, Info, DLObject and
 * String. Each map is created on first use by its getter or put method, after checkIsSupported
 * confirms that the key class given at construction is assignable to that kind; otherwise the call
 * throws UnsupportedOperationException. Getters hand out the live map, so values written through
 * them and through the put methods end up in the same map. Values are stored as Object and never
 * checked against the value class.
 */
package pl.welrelix.dlibra.common;

import java.util.HashMap;
import java.util.Map;

public class HashMapResult extends MapResult
{

    /**
     * Each map stays null until its kind is first used, so an unsupported kind never gets a map.
     */
    private Map<Id, Object> mapIds = null;

    private Map<Info, Object> mapInfos = null;

    private Map<DLObject, Object> mapDatas = null;

    private Map<String, Object> mapStrings = null;

    public HashMapResult(Class< ? extends Object> key, Class< ? extends Object> value)
    {
        // The parent turns a null key or value class into Id.class, so new HashMapResult(null,
        // null) supports the Id accessors.
        super(key, value);
    }

    public Map<Id, Object> getMapIds() throws UnsupportedOperationException
    {
        checkIsSupported(Id.class);
        if (this.mapIds == null)
        {
            try
            {
                // A failure while creating the map becomes UnsupportedOperationException without a
                // cause, as in every accessor here.
                this.mapIds = new HashMap<Id, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        return this.mapIds;
    }

    public Map<Info, Object> getMapInfos() throws UnsupportedOperationException
    {
        checkIsSupported(Info.class);
        if (this.mapInfos == null)
        {
            try
            {
                this.mapInfos = new HashMap<Info, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        return this.mapInfos;
    }

    public Map<DLObject, Object> getMapDatas() throws UnsupportedOperationException
    {
        checkIsSupported(DLObject.class);
        if (this.mapDatas == null)
        {
            try
            {
                this.mapDatas = new HashMap<DLObject, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        return this.mapDatas;
    }

    /**
     * The wildcard return type stops callers from adding entries through the returned map, unlike
     * getMapIds; putString and putMapStrings are the ways to add String-keyed values.
     */
    public Map<String, ? extends Object> getMapStrings() throws UnsupportedOperationException
    {
        checkIsSupported(String.class);
        if (this.mapStrings == null)
        {
            try
            {
                this.mapStrings = new HashMap<String, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        return this.mapStrings;
    }

    public void putMapIds(Map<Id, ? extends Object> ids) throws UnsupportedOperationException
    {
        checkIsSupported(Id.class);
        if (this.mapIds == null)
        {
            try
            {
                this.mapIds = new HashMap<Id, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        // putAll copies the mappings into this result's map, so later changes to ids are not seen
        // here, and a key that is already present gets the new value.
        this.mapIds.putAll(ids);
    }

    public void putMapDatas(Map<DLObject, ? extends Object> objects) throws UnsupportedOperationException
    {
        checkIsSupported(DLObject.class);
        if (this.mapDatas == null)
        {
            try
            {
                this.mapDatas = new HashMap<DLObject, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        this.mapDatas.putAll(objects);
    }

    public void putMapInfos(Map<Info, ? extends Object> infos) throws UnsupportedOperationException
    {
        checkIsSupported(Info.class);
        if (this.mapInfos == null)
        {
            try
            {
                this.mapInfos = new HashMap<Info, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        this.mapInfos.putAll(infos);
    }

    public void putId(Id id, Object value) throws UnsupportedOperationException
    {
        checkIsSupported(Id.class);
        if (this.mapIds == null)
        {
            try
            {
                this.mapIds = new HashMap<Id, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        // A repeated id replaces the earlier value, as HashMap.put does, and a null id is accepted
        // as one more key.
        this.mapIds.put(id, value);
    }

    public void putInfo(Info info, Object value) throws UnsupportedOperationException
    {
        checkIsSupported(Info.class);
        if (this.mapInfos == null)
        {
            try
            {
                this.mapInfos = new HashMap<Info, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        this.mapInfos.put(info, value);
    }

    public void putData(DLObject object, Object value) throws UnsupportedOperationException
    {
        checkIsSupported(DLObject.class);
        if (this.mapDatas == null)
        {
            try
            {
                this.mapDatas = new HashMap<DLObject, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        this.mapDatas.put(object, value);
    }

    public void putString(String object, Object value) throws UnsupportedOperationException
    {
        checkIsSupported(String.class);
        if (this.mapStrings == null)
        {
            try
            {
                this.mapStrings = new HashMap<String, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        this.mapStrings.put(object, value);
    }

    /**
     * Unlike the other putMap methods, this one is not declared in MapResult and has no throws
     * clause. It still throws the unchecked UnsupportedOperationException when the key class is
     * not assignable to String.
     */
    public void putMapStrings(Map<String, ? extends Object> strings)
    {
        checkIsSupported(String.class);
        if (this.mapStrings == null)
        {
            try
            {
                this.mapStrings = new HashMap<String, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        this.mapStrings.putAll(strings);
    }

    /**
     * The MapResult check already includes String among its kinds. The catch branch tests String
     * again with the same assignability rule and otherwise throws a new
     * UnsupportedOperationException. For example, key class String.class allows getMapStrings and
     * putString, while getMapIds throws.
     */
    @Override
    protected void checkIsSupported(Class< ? extends Object> clazz) throws UnsupportedOperationException
    {
        try
        {
            super.checkIsSupported(clazz);
        }
        catch (UnsupportedOperationException e)
        {
            if (clazz.equals(String.class) && String.class.isAssignableFrom(getKeyClass()))
            {
                return;
            }
            throw new UnsupportedOperationException();
        }
    }
}
