/*
 * Collects results into double-keyed maps, with one map for each key kind: Id, Info, DLObject and
 * RoleId. Each map is created on first use by its getter or put method. Every such entry point
 * first calls checkIsSupported, which lets a kind through only when the key class given at
 * construction is assignable to it. The second key class is stored for callers to read, and values
 * are checked neither against it nor against the value class. A caller picks the accessor that
 * matches the key class and works only with that map.
 */
package pl.welrelix.dlibra.common;

import java.util.Map;

import pl.welrelix.dlibra.metadata.attributes.RoleId;
import pl.welrelix.util.DoubleKeyMap;

public class DoubleKeyMapResult extends MapResult
{

    /**
     * Defaults to String when the constructor gets null; nothing else here reads it.
     */
    private Class< ? extends Object> secondKeyClass;

    /**
     * Each map stays null until its accessor first runs, so a kind that fails checkIsSupported
     * never gets a map.
     */
    private DoubleKeyMap<Id, Object, Object> mapIds;

    private DoubleKeyMap<Info, Object, Object> mapInfos;

    private DoubleKeyMap<DLObject, Object, Object> mapDatas;

    private DoubleKeyMap<RoleId, Object, Object> mapRoles;

    public DoubleKeyMapResult(Class< ? extends Object> key, Class< ? extends Object> secondKey,
            Class< ? extends Object> value)
    {
        // The parent turns a null key or value class into Id.class, so new
        // DoubleKeyMapResult(null, null, null) accepts Id keys with String as the second key
        // class.
        super(key, value);
        if (secondKey != null)
        {
            this.secondKeyClass = secondKey;
        }
        else
        {
            this.secondKeyClass = String.class;
        }

        this.mapIds = null;
        this.mapInfos = null;
        this.mapDatas = null;
        this.mapRoles = null;
    }

    public Class< ? extends Object> getSecondKeyClass()
    {
        return this.secondKeyClass;
    }

    /**
     * Returns the live map, not a copy, so entries a caller adds to it belong to this result. With
     * key class Info.class this call throws UnsupportedOperationException, because Info is not
     * assignable to Id.
     */
    public DoubleKeyMap<Id, Object, Object> getMapIds() throws UnsupportedOperationException
    {
        checkIsSupported(Id.class);
        if (this.mapIds == null)
        {
            // Any failure while creating the map is reported as UnsupportedOperationException
            // without the original cause; the same pattern repeats in every accessor below.
            try
            {
                this.mapIds = new DoubleKeyMap<Id, Object, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        return this.mapIds;
    }

    /**
     * Same lazy pattern as getMapIds, but for RoleId keys; only this double-key result has a
     * RoleId map.
     */
    public DoubleKeyMap<RoleId, Object, Object> getMapRoles() throws UnsupportedOperationException
    {
        checkIsSupported(RoleId.class);
        if (this.mapRoles == null)
        {
            try
            {
                this.mapRoles = new DoubleKeyMap<RoleId, Object, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        return this.mapRoles;
    }

    public DoubleKeyMap<Info, Object, Object> getMapInfos() throws UnsupportedOperationException
    {
        checkIsSupported(Info.class);
        if (this.mapInfos == null)
        {
            try
            {
                this.mapInfos = new DoubleKeyMap<Info, Object, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        return this.mapInfos;
    }

    public DoubleKeyMap<DLObject, Object, Object> getMapDatas() throws UnsupportedOperationException
    {
        checkIsSupported(DLObject.class);
        if (this.mapDatas == null)
        {
            try
            {
                this.mapDatas = new DoubleKeyMap<DLObject, Object, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        return this.mapDatas;
    }

    public void putMapIds(Map<Id, ? extends Object> ids) throws UnsupportedOperationException
    {
        checkIsSupported(Id.class);
        if (this.mapIds == null)
        {
            try
            {
                this.mapIds = new DoubleKeyMap<Id, Object, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        // The double cast through Object lets any Map through the signature, but at runtime ids
        // must be a DoubleKeyMap, or the cast throws ClassCastException; the same holds for the
        // other putMap methods.
        this.mapIds.putAll((DoubleKeyMap<Id, Object, Object>) (Object) ids);
    }

    public void putMapRoles(Map<RoleId, ? extends Object> roles) throws UnsupportedOperationException
    {
        checkIsSupported(RoleId.class);
        if (this.mapRoles == null)
        {
            try
            {
                this.mapRoles = new DoubleKeyMap<RoleId, Object, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        this.mapRoles.putAll((DoubleKeyMap<RoleId, Object, Object>) (Object) roles);
    }

    public void putMapDatas(Map<DLObject, ? extends Object> objects) throws UnsupportedOperationException
    {
        checkIsSupported(DLObject.class);
        if (this.mapDatas == null)
        {
            try
            {
                this.mapDatas = new DoubleKeyMap<DLObject, Object, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        this.mapDatas.putAll((DoubleKeyMap<DLObject, Object, Object>) (Object) objects);
    }

    public void putMapInfos(Map<Info, ? extends Object> infos) throws UnsupportedOperationException
    {
        checkIsSupported(Info.class);
        if (this.mapInfos == null)
        {
            try
            {
                this.mapInfos = new DoubleKeyMap<Info, Object, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        this.mapInfos.putAll((DoubleKeyMap<Info, Object, Object>) (Object) infos);
    }

    /**
     * Adds one value under the pair (id, secondKey), after creating the Id map if it does not
     * exist yet; the second key's type is not checked against getSecondKeyClass.
     */
    public void putId(Id id, Object secondKey, Object value) throws UnsupportedOperationException
    {
        checkIsSupported(Id.class);
        if (this.mapIds == null)
        {
            try
            {
                this.mapIds = new DoubleKeyMap<Id, Object, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        this.mapIds.put(id, secondKey, value);
    }

    /**
     * Usable when the key class is assignable to RoleId, for example a key class of RoleId.class.
     */
    public void putRole(RoleId role, Object secondKey, Object value) throws UnsupportedOperationException
    {
        checkIsSupported(RoleId.class);
        if (this.mapRoles == null)
        {
            try
            {
                this.mapRoles = new DoubleKeyMap<RoleId, Object, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        this.mapRoles.put(role, secondKey, value);
    }

    public void putInfo(Info info, Object secondKey, Object value) throws UnsupportedOperationException
    {
        checkIsSupported(Info.class);
        if (this.mapInfos == null)
        {
            try
            {
                this.mapInfos = new DoubleKeyMap<Info, Object, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        this.mapInfos.put(info, secondKey, value);
    }

    public void putData(DLObject object, Object secondKey, Object value)
            throws UnsupportedOperationException
    {
        checkIsSupported(DLObject.class);
        if (this.mapDatas == null)
        {
            try
            {
                this.mapDatas = new DoubleKeyMap<DLObject, Object, Object>();
            }
            catch (Exception e)
            {
                throw new UnsupportedOperationException();
            }
        }
        this.mapDatas.put(object, secondKey, value);
    }

    /**
     * Delegates to the MapResult check, which already covers RoleId among its kinds. The catch
     * branch tests RoleId again with the same assignability rule and otherwise throws a new
     * UnsupportedOperationException. So a kind the key class does not fit, such as Info with key
     * class Id, ends in UnsupportedOperationException.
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
            if (clazz.equals(RoleId.class) && RoleId.class.isAssignableFrom(getKeyClass()))
            {
                return;
            }
            throw new UnsupportedOperationException();
        }
    }

}
