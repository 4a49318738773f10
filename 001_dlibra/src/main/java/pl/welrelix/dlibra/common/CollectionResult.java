/*
 * Holds a query's results in up to four parallel views (ids, infos, DLObjects and strings) plus a
 * count, all backed by collections of one class chosen at construction. The result class given to
 * the constructor decides, through checkIsSupported, which views each getter and adder may touch.
 * A view that is not allowed throws UnsupportedOperationException. Each view's collection is built
 * on first use by a reflective no-argument constructor. Reading ids, infos or strings before any
 * were added derives them once from a richer view already present (infos or DLObjects), so callers
 * fill the richest view first and read the poorer ones afterwards.
 */
package pl.welrelix.dlibra.common;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.welrelix.lang.ReflectionConstructorCache;

/**
 * This object stores collection of results
 */
public class CollectionResult implements Serializable
{
    /**
     * Kind of element this result was built for; it is compared with isAssignableFrom, so
     * subclasses of Id, Info or DLObject count as those types.
     */
    private Class<? extends Object>    resultClass;
    /**
     * Never an interface after construction, because the collections are created by calling this
     * class's no-argument constructor.
     */
    private Class<? extends Collection> collectionClass;

    /**
     * Every collection below, once created, is an instance of collectionClass. That is what lets
     * the copy loops cast any of them to List once collectionClass is known to be a List.
     */
    private Collection<Id>  resultIds;
    private Collection<Info>       resultInfos;
    private Collection<DLObject>           results;
    private Collection<String>   resultStrings;
    /**
     * Holds the count given to setResultsCount, or the size last computed by getResultsCount.
     */
    private int            resultCount;

    /**
     * Maps collection interfaces that callers may pass to the implementation instantiated for
     * them; any other interface falls back to ArrayList.
     */
    private static Map<Class<? extends Collection>, Class<? extends Collection>> collectionClasses = new HashMap<Class<? extends Collection>, Class<? extends Collection>>();
    static {
        collectionClasses.put(List.class, ArrayList.class);
        collectionClasses.put(Set.class, HashSet.class);
    }

    /**
     * Constructor for this class.
     * Result collections are created lazily, when first needed.
     * @param result - class of stored results, Id if null
     * @param collection - class of collections used for storing results, ArrayList if null
     */
    public CollectionResult(Class<? extends Object> result, Class<? extends Collection> collection)
    {
        // Falling back to Id means a result built with null supports only the id view and the
        // count.
        if (result != null)
            resultClass = result;
        else
            resultClass = Id.class;

        if (collection != null) {
            // An interface cannot be instantiated by the reflective call, so it is swapped for an
            // implementation: Set gives HashSet, and Collection gives ArrayList.
            if (collection.isInterface()) {
                collectionClass = collectionClasses.get(collection);
                if (collectionClass == null)
                    collectionClass = ArrayList.class;
            }
            else
                collectionClass = collection;
        }
        else
            collectionClass = ArrayList.class;

        // Collections stay null until a getter or adder needs them; null also tells the getters
        // which views hold data they can derive from.
        resultIds = null;
        resultInfos = null;
        results = null;
        resultStrings = null;
        resultCount = 0;
    }

    public Class<? extends Collection> getCollectionClass() {
        return collectionClass;
    }

    public Class<? extends Object> getResultClass() {
        return resultClass;
    }

    /**
     * Returns the id view, building it on the first call from infos if present, else from
     * DLObjects, else empty. It is a one-time snapshot: ids are not rebuilt when infos or results
     * grow later, and with a Set class duplicate ids collapse. Example: after two addResult calls
     * with an ArrayList class, this returns the two objects' ids in the same order.
     */
    public Collection<Id> getResultIds() throws UnsupportedOperationException
    {
        checkIsSupported(Id.class);

        if (resultIds == null) {
            // create new collection
            try {
                // ReflectionConstructorCache.getObject with empty parameter-type and argument
                // arrays calls the no-argument constructor; any exception there is reported as
                // UnsupportedOperationException.
                resultIds = (Collection<Id>) ReflectionConstructorCache.getObject(collectionClass, new Class[0], new Object[0]);
            }
            catch (Exception ex) {
                throw new UnsupportedOperationException();
            }

            // fill with ids
            if (resultInfos != null) {
                // For lists the copy goes by index, so each id sits at the same position as its
                // source element.
                if (List.class.isAssignableFrom(collectionClass)) {
                    for (int i = 0; i < resultInfos.size(); ++ i) {
                        ((List<Id>)resultIds).add(i, ((List<Info>)resultInfos).get(i).getId());
                    }
                }
                else {
                    // For sets and other non-list classes the order is whatever the source
                    // collection's iterator yields.
                    for (Info resultInfo : resultInfos) {
                        resultIds.add(resultInfo.getId());
                    }
                }
            }
            else if (results != null) {
                if (List.class.isAssignableFrom(collectionClass)) {
                    for (int i = 0; i < results.size(); ++ i) {
                        ((List<Id>)resultIds).add(i, ((List<DLObject>)results).get(i).getId());
                    }
                }
                else {
                    for (DLObject object : results) {
                        resultIds.add(object.getId());
                    }
                }
            }
            return resultIds;
        }
        else {
            return resultIds;
        }
    }

    /**
     * Throws unless resultClass can serve the requested view. The Id view needs Id, Info or
     * DLObject results, and the Info view needs Info or DLObject. The DLObject view needs
     * DLObject, and the String view needs String, Info or DLObject. Integer, meaning the count,
     * needs any of these or Integer itself. A null view always throws.
     */
    private void checkIsSupported(Class<? extends Object> clazz) throws UnsupportedOperationException
    {
        if (clazz == null) {
            throw new UnsupportedOperationException();
        }
        if ((clazz.equals(Id.class) && (Id.class.isAssignableFrom(resultClass) || Info.class.isAssignableFrom(resultClass) || DLObject.class.isAssignableFrom(resultClass)))
                || (clazz.equals(Info.class) && (Info.class.isAssignableFrom(resultClass) || DLObject.class.isAssignableFrom(resultClass)))
                || (clazz.equals(DLObject.class) && DLObject.class.isAssignableFrom(resultClass))
                || (clazz.equals(String.class) && (String.class.isAssignableFrom(resultClass) || Info.class.isAssignableFrom(resultClass) || DLObject.class.isAssignableFrom(resultClass)))
                || (clazz.equals(Integer.class) && (resultClass.equals(Integer.class) || Id.class.isAssignableFrom(resultClass) || Info.class.isAssignableFrom(resultClass) || DLObject.class.isAssignableFrom(resultClass) || String.class.isAssignableFrom(resultClass)))) {
            return;
        }
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the info view, deriving it once from DLObjects through getInfo when none were added;
     * later addResult calls do not reach it.
     */
    public Collection<Info> getResultInfos() throws UnsupportedOperationException
    {
        checkIsSupported(Info.class);

        if (resultInfos == null) {
            // create new collection
            try {
                resultInfos = (Collection<Info>) ReflectionConstructorCache.getObject(collectionClass, new Class[0], new Object[0]);
            }
            catch (Exception ex) {
                throw new UnsupportedOperationException();
            }

            // fill with infos
            if (results != null) {
                if (List.class.isAssignableFrom(collectionClass)) {
                    for (int i = 0; i < results.size(); ++ i) {
                        ((List<Info>)resultInfos).add(i, ((List<DLObject>)results).get(i).getInfo());
                    }
                }
                else {
                    for (DLObject object : results) {
                        resultInfos.add(object.getInfo());
                    }
                }
            }
            return resultInfos;
        }
        else {
            return resultInfos;
        }
    }

    /**
     * Unlike the other getters there is nothing to derive from, so a first call yields an empty
     * collection that addResult then fills.
     */
    public Collection<DLObject> getResults() throws UnsupportedOperationException
    {
        checkIsSupported(DLObject.class);

        if (results == null) {
            // create new collection
            try {
                results = (Collection<DLObject>) ReflectionConstructorCache.getObject(collectionClass, new Class[0], new Object[0]);
            }
            catch (Exception ex) {
                throw new UnsupportedOperationException();
            }
            return results;
        }
        else {
            return results;
        }
    }

    /**
     * Allowed for String, Info and DLObject result classes. Strings are derived only from
     * DLObjects via toString, so with Info results and no added strings this view is empty.
     */
    public Collection<String> getResultStrings() throws UnsupportedOperationException
    {
        try {
            checkIsSupported(String.class);
        }
        catch (UnsupportedOperationException e) {
            checkIsSupported(DLObject.class);
        }

        if (resultStrings == null) {
            // create new collection
            try {
                resultStrings = (Collection<String>) ReflectionConstructorCache.getObject(collectionClass, new Class[0], new Object[0]);
            }
            catch (Exception ex) {
                throw new UnsupportedOperationException();
            }

            // fill with strings
            if (results != null) {
                if (List.class.isAssignableFrom(collectionClass)) {
                    for (int i = 0; i < results.size(); ++ i) {
                        ((List<String>)resultStrings).add(i, ((List<DLObject>)results).get(i).toString());
                    }
                }
                else {
                    for (DLObject object : results) {
                        resultStrings.add(object.toString());
                    }
                }
            }
            return resultStrings;
        }
        else {
            return resultStrings;
        }
    }

    /**
     * Appends to the id view, creating it if needed. A view created here is not first derived from
     * infos or DLObjects, so a later getResultIds returns only the ids added through the adders.
     */
    public void addResultIds(Collection<? extends Id> ids) throws UnsupportedOperationException
    {
        checkIsSupported(Id.class);

        if (resultIds == null) {
            // create new collection
            try {
                resultIds = (Collection<Id>) ReflectionConstructorCache.getObject(collectionClass, new Class[0], new Object[0]);
            }
            catch (Exception ex) {
                throw new UnsupportedOperationException();
            }
        }
        resultIds.addAll(ids);
    }

    /**
     * Uses the same lazy creation as the other adders and is allowed for String, Info and DLObject
     * result classes.
     */
    public void addResultStrings(Collection<String> strings) throws UnsupportedOperationException
    {
        checkIsSupported(String.class);

        if (resultStrings == null) {
            // create new collection
            try {
                resultStrings = (Collection<String>) ReflectionConstructorCache.getObject(collectionClass, new Class[0], new Object[0]);
            }
            catch (Exception ex) {
                throw new UnsupportedOperationException();
            }
        }
        resultStrings.addAll(strings);
    }

    /**
     * Appends DLObjects; views already derived from them (ids, infos, strings) keep their earlier
     * contents.
     */
    public void addResults(Collection<? extends DLObject> objects) throws UnsupportedOperationException
    {
        checkIsSupported(DLObject.class);

        if (results == null) {
            // create new collection
            try {
                results = (Collection<DLObject>) ReflectionConstructorCache.getObject(collectionClass, new Class[0], new Object[0]);
            }
            catch (Exception ex) {
                throw new UnsupportedOperationException();
            }
        }
        results.addAll(objects);
    }

    public void addResultInfos(Collection<? extends Info> infos) throws UnsupportedOperationException
    {
        checkIsSupported(Info.class);

        if (resultInfos == null) {
            // create new collection
            try {
                resultInfos = (Collection<Info>) ReflectionConstructorCache.getObject(collectionClass, new Class[0], new Object[0]);
            }
            catch (Exception ex) {
                throw new UnsupportedOperationException();
            }
        }
        resultInfos.addAll(infos);
    }

    public void addResultId(Id id) throws UnsupportedOperationException
    {
        checkIsSupported(Id.class);

        if (resultIds == null) {
            // create new collection
            try {
                resultIds = (Collection<Id>) ReflectionConstructorCache.getObject(collectionClass, new Class[0], new Object[0]);
            }
            catch (Exception ex) {
                throw new UnsupportedOperationException();
            }
        }
        resultIds.add(id);
    }

    public void addResultInfo(Info info) throws UnsupportedOperationException
    {
        checkIsSupported(Info.class);

        if (resultInfos == null) {
            // create new collection
            try {
                resultInfos = (Collection<Info>) ReflectionConstructorCache.getObject(collectionClass, new Class[0], new Object[0]);
            }
            catch (Exception ex) {
                throw new UnsupportedOperationException();
            }
        }
        resultInfos.add(info);
    }

    public void addResult(DLObject object) throws UnsupportedOperationException
    {
        checkIsSupported(DLObject.class);

        if (results == null) {
            // create new collection
            try {
                results = (Collection<DLObject>) ReflectionConstructorCache.getObject(collectionClass, new Class[0], new Object[0]);
            }
            catch (Exception ex) {
                throw new UnsupportedOperationException();
            } 
        }
        results.add(object);
    }

    public void addResultString(String string) throws UnsupportedOperationException
    {
        checkIsSupported(String.class);

        if (resultStrings == null) {
            // create new collection
            try {
                resultStrings = (Collection<String>) ReflectionConstructorCache.getObject(collectionClass, new Class[0], new Object[0]);
            }
            catch (Exception ex) {
                throw new UnsupportedOperationException();
            }
        }
        resultStrings.add(string);
    }

    /**
     * For Integer results this returns the stored count. Otherwise it stores and returns the size
     * of the first existing view among ids, infos and DLObjects. Strings are never counted, and
     * with no view yet the last stored value is returned. Example: an Id result after
     * setResultsCount(5) reports 5 until one id is added, then 1.
     */
    public int getResultsCount() throws UnsupportedOperationException
    {
        checkIsSupported(Integer.class);

        if (Integer.class.equals(resultClass)) {
            return resultCount;
        }
        if (resultIds != null) {
            resultCount = resultIds.size();
        }
        else if (resultInfos != null) {
            resultCount = resultInfos.size();
        }
        else if (results != null) {
            resultCount = results.size();
        }
        return resultCount;
    }

    public void setResultsCount(int count) throws UnsupportedOperationException
    {
        checkIsSupported(Integer.class);

        // Negative counts are clamped, so -3 is stored as 0.
        resultCount = count < 0 ? 0 : count;
    }

    /**
     * Returns an id only when exactly one can be found, otherwise null. The collections are left
     * as they are.
     */
    public Id getResultId()
    {
        // Tries ids, then infos, then DLObjects, taking the first view whose collection holds
        // exactly one element. For example, two ids and one info yields that info's id. A lone
        // null id also falls through to the next view.
        checkIsSupported(Id.class);

        Id result = null;
        if (resultIds != null && resultIds.size() == 1) {
            result = resultIds.iterator().next();
        }

        if (result == null && resultInfos != null && resultInfos.size() == 1) {
            result = resultInfos.iterator().next().getId();
        }
        else if (result == null && results != null && results.size() == 1) {
            result = results.iterator().next().getId();
        }

        return result;
    }

    /**
     * Applies the same rule as getResultId: a lone info first, then the getInfo of a lone
     * DLObject.
     */
    public Info getResultInfo()
    {
        checkIsSupported(Info.class);

        Info result = null;
        if (resultInfos != null && resultInfos.size() == 1) {
            result = resultInfos.iterator().next();
        }

        if (result == null && results != null && results.size() == 1) {
            result = results.iterator().next().getInfo();
        }

        return result;
    }

    /**
     * Unlike getResultId and getResultInfo, this creates the DLObject view when it is absent, then
     * returns its only element, or null for zero or several.
     */
    public DLObject getResult()
    {
        checkIsSupported(DLObject.class);

        DLObject result = null;
        if (results == null) {
            // create new collection
            try {
                results = (Collection<DLObject>) ReflectionConstructorCache.getObject(collectionClass, new Class[0], new Object[0]);
            }
            catch (Exception ex) {
                throw new UnsupportedOperationException();
            }
        }
        if (results.size() == 1) {
            result = results.iterator().next();
        }

        return result;
    }
}
