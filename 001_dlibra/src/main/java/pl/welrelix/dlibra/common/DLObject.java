package pl.welrelix.dlibra.common;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import pl.welrelix.util.Tables;

/**
 * Base class for objects holding global and language-specific attributes
 */
public abstract class DLObject implements Serializable, Cloneable
{
    /**
     * Always part of the global keys of every instance.
     */
    protected static final String ID_KEY          = "ID";

    /**
     * gValues holds attributes by key. lValues holds one table per language name, each mapping key
     * to value.
     */
    private Hashtable<String, Object> gValues             = new Hashtable<String, Object>();
    private Hashtable<String, Hashtable<String, Object>> lValues         = new Hashtable<String, Hashtable<String, Object>>();

    private String languageName = null;

    /**
     * These tables define which keys set accepts. A key listed in both tables is treated as
     * global, because global keys are checked first.
     */
    private String[] gKeys;
    private String[]     lKeys;

    private static final String[] GKEYS = {
        ID_KEY
    };

    /**
     * Includes every language whose table was ever created, even one left empty after setting a
     * null value.
     */
    public Iterator<String> getLanguageNames(){
        return lValues.keySet().iterator();
    }
    /**
     * Creates a new DLObject with the specified attributes keys. The ID key is always
     * added to the global keys.
     *
     * @param globalKeys global attribute keys, may be null
     * @param locKeys language attribute keys, may be null
     */
    public DLObject(String[] globalKeys, String[] locKeys)
    {
        // ID is combined into the global keys here. A null table is treated as empty.
        gKeys = Tables.combine(GKEYS, null2ZeroArray(globalKeys));
        lKeys = null2ZeroArray(locKeys);
    }

    public DLObject(String[] globalKeys, String[] locKeys, String defaultLanguageName)
    {
        this(globalKeys, locKeys);
        this.languageName = defaultLanguageName;
    }

    /**
     * Returns a comparator that sorts objects of this class by the specified attribute, ascending.
     *
     * @param attrKey attribute name key
     *
     * @return a comparator as described
     */
    public static Comparator<DLObject> getComparator(String attrKey)
    {
        return new DLObjectComparator(attrKey, true, false);
    }

    /**
     * Returns a comparator that sorts objects of this class by the specified attribute.
     *
     * @param attrKey attribute name key
     * @param ascending direction of comparison
     *
     * @return a comparator as described
     */
    public static Comparator<DLObject> getComparator(String attrKey, boolean ascending)
    {
        return new DLObjectComparator(attrKey, ascending, false);
    }

    /**
     * Returns a comparator that sorts objects of this class by the specified attribute.
     * @param attrKey attribute name key
     * @param ascending direction of comparison
     * @param ignoreCase if true, compare string forms ignoring case
     * @return a comparator as described
     */
    public static Comparator<DLObject> getComparator(String attrKey, boolean ascending, boolean ignoreCase)
    {
        return new DLObjectComparator(attrKey, ascending, ignoreCase);
    }

    /**
     * Returns a comparator that sorts objects of this class by the specified attributes.
     *
     * @param attrKeys attribute name keys
     * @param ascending direction of comparison
     *
     * @return a comparator as described
     */
    public static Comparator<DLObject> getComparator(String[] attrKeys, boolean ascending)
    {
        return new DLObjectComparator(attrKeys, ascending);
    }


    /**
     * Returns a copy of global keys table
     *
     * @return copy of global keys table
     */
    public String[] getGlobalKeys()
    {
        String[] result = new String[gKeys.length];
        System.arraycopy(gKeys, 0, result, 0, gKeys.length);
        return result;
    }

    public void setLanguageName(final String languageName)
    {
        this.languageName = languageName;
    }

    public String getLanguageName()
    {
        return languageName;
    }

    /**
     * Returns a copy of language keys table
     *
     * @return copy of language keys table
     */
    public String[] getLanguageKeys()
    {
        String[] result = new String[lKeys.length];
        System.arraycopy(lKeys, 0, result, 0, lKeys.length);
        return result;
    }

    /**
     * @param o an object to be cloned
     * @return a clone of <code>o</code>
     */
    public static Object clone(Object o)
    {
        Object result = null;
        if (o == null) {
            return null;
        }

        if (o instanceof String || o instanceof Integer || o instanceof Boolean) {
            return o; // Strings, Integers and Booleans doesn't have to be cloned cause they are imutable
        }

        if (o instanceof Hashtable) {
            Hashtable<?, ?> srcHashtable = (Hashtable<?, ?>) o;
            Hashtable<Object, Object> hashtable = new Hashtable<Object, Object>(srcHashtable.size());
            for (Map.Entry<?, ?> entry : srcHashtable.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    Object valueCloned = DLObject.clone(value);
                    Object key = entry.getKey();
                    Object keyCloned = DLObject.clone(key);
                    hashtable.put(keyCloned, valueCloned);
                }
            }
            result = hashtable;
        }
        else if (o instanceof HashMap) {
            HashMap<?, ?> srcMap = (HashMap<?, ?>) o;
            HashMap<Object, Object> hashMap = new HashMap<Object, Object>(srcMap.size());
            for (Map.Entry<?, ?> entry : srcMap.entrySet()) {
                Object value = entry.getValue();
                if (value != null) {
                    Object valueCloned = DLObject.clone(value);
                    Object key = entry.getKey();
                    Object keyCloned = DLObject.clone(key);
                    hashMap.put(keyCloned, valueCloned);
                }
            }
            result = hashMap;
        }
        else if (o instanceof Vector) {
            Vector<?> srcVector = (Vector<?>) o;
            Vector<Object> vector = new Vector<Object>(srcVector.size());
            for (Object element : srcVector) {
                Object elementCloned = DLObject.clone(element);
                vector.add(elementCloned);
            }
            result = vector;
        }
        else if (o instanceof ArrayList) {
            ArrayList<?> srcList = (ArrayList<?>) o;
            ArrayList<Object> clonedList = new ArrayList<Object>(srcList.size());
            for (Object element : srcList) {
                clonedList.add(DLObject.clone(element));
            }
            result = clonedList;
        }
        else if (o instanceof Object[]){
            // Array clone keeps the runtime component type, so the String[] casts in clone()
            // succeed.
            Object[] table = ((Object[]) o).clone();
            for (int i = 0; i < table.length; i++) {
                table[i] = DLObject.clone(table[i]);
            }
            result = table;
        }
        else {
            Method cloneMethod = null;
            try {
                // getMethod finds only a public clone. Classes that keep the protected
                // Object.clone are therefore shared, not copied.
                cloneMethod = o.getClass().getMethod("clone");
                result = cloneMethod.invoke(o);
            }
            catch (RuntimeException ex) {
                result = o;
            }
            catch (Exception ex) {
                result = o;
            }
        }
        return result;
    }

    /**
     * Copies local values for each language of the source, then global values. Every source key
     * must be supported by the destination, or set throws IllegalArgumentException. Null source
     * values remove the matching destination entries.
     */
    public static void copy(DLObject source, DLObject destination)
    {
        Iterator<String> iter = source.getLanguageNames();
        while (iter.hasNext()) {
            String lang = iter.next();

            for (String key : source.getLanguageKeys()) {
                destination.set(lang, key, source.get(lang, key));
            }
        }
        String lang =source.getLanguageName();
        for (String key : source.getGlobalKeys()) {
            destination.set(lang, key, source.get(lang, key));
        }
    }

    /**
     * super.clone is shallow, so the key arrays and value tables are replaced to keep the clone
     * from sharing mutable state. Values are copied following the rules of the static clone.
     */
    public Object clone() throws CloneNotSupportedException
    {
        DLObject result = (DLObject) super.clone();
        result.languageName = this.languageName;
        result.lKeys = (String[]) DLObject.clone(this.lKeys);
        result.gKeys = (String[]) DLObject.clone(this.gKeys);
        result.gValues = (Hashtable<String, Object>) DLObject.clone(this.gValues);
        result.lValues = (Hashtable<String, Hashtable<String, Object>>) DLObject.clone(this.lValues);
        return result;
    }

    /**
     * Gets an attribute from any level
     * @param key Attribute key
     * @return Attribute
     */
    public Object get(String key)
    {
        return get(languageName, key);
    }
    
    /**
     * Global keys take precedence. An unknown key returns null here, whereas set throws for it.
     * Hashtable rejects a null key, so reading a local key with a null language name throws
     * NullPointerException.
     */
    public Object get(String languageName, String key)
    {
        if (checkGlobalKey(key)) {
            return getG(key);
        }
        if (checkLanguageKey(key)) {
            return getL(languageName, key);
        }
        return null;
    }

    public static String[] null2ZeroArray(String[] s)
    {
        return (s == null) ? new String[0] : s;
    }

    /**
     * Only local values feed the hash; global values, including the ID, do not affect it.
     */
    public int hashCode()
    {
        return lValues.hashCode();
    }

    public void set(String key, Object value)
    {
        set(languageName, key, value);
    }
    /**
     * Sets the value for the attribute specified by its key. The value supersedes any
     * of the previous values that were attached to this attribute key.
     *
     * @param key attribute key
     * @param value attribute value
     */
    public void set(String languageName, String key, Object value)
    {
        if (checkGlobalKey(key)) {
            setG(key, value);
        }
        else if (checkLanguageKey(key)) {
            setL(languageName, key, value);
        }
        else {
            throw new IllegalArgumentException("Specified key is not supported by this object: " + this.getClass().getName());
        }
    }

    /**
     * Sets an attribute object to the collection of global attributes.
     * @param key Attribute key
     * @param value Attribute
     */
    protected void setG(String key, Object value)
    {
        put(gValues, key, value);
    }

    /**
     * Gets an global attribute object
     * @param key Attribute key
     * @return Attribute for key
     */
    protected Object getG(String key)
    {
        return gValues.get(key);
    }

    /**
     * Sets an attribute object to the collection of local attributes. Default language name will be used.
     * @param key Attribute key
     * @param value Attribute
     */
    protected void setL(String key, Object value)
    {
        setL(languageName, key, value);
    }

    /**
     * Sets an attribute object to the collection of local attributes for specified language name.
     * @param languageName Unique name of the language for which an atribute will be set
     * @param key Attribute key
     * @param value Attribute
     */
    protected void setL(String languageName, String key, Object value)
    {
        // Creates the language table on demand, even when value is null.
        put(getLValues(languageName), key, value);
    }

    /**
     * Gets an local attribute object.
     * Default language name will be used.
     * @param key Attribute key
     * @return Attribute for key
     */
    protected Object getL(String key)
    {
        return getL(languageName, key);
    }

    /**
     * Gets an local attribute object for specified language name.
     * @param languageName Unique name of the language for which an atribute will be retrieved
     * @param key Attribute key
     * @return Attribute for key
     */
    protected Object getL(String languageName, String key)
    {
        Hashtable<String, Object> lValuesHashtable = lValues.get(languageName);
        return lValuesHashtable == null ? null : lValuesHashtable.get(key);
    }

    /**
     * Gets all local attributes for a language
     * @param language Unique name of the language
     * @return Local attributes for the specified language
     */
    protected Hashtable<String, Object> getLValues(String language)
    {
        // Hashtable rejects null keys, so a null language name throws NullPointerException here.
        Hashtable<String, Object> result = lValues.get(language);
        if (result == null) {
            result = new Hashtable<String, Object>();
            lValues.put(language, result);
        }
        return result;
    }

    /**
     * Checks if a global key is supported by the object
     * @param key Key to check
     * @return Returns true if a key is supported by this object, false otherwise
     */
    protected boolean checkGlobalKey(String key)
    {
        return checkKey(key, gKeys);
    }

    /**
     * Checks if a key is supported by the specified key table
     * @param key Key to check
     * @param keys Table of keys
     * @return Returns true if a key is supported by this object, false otherwise
     */
    protected boolean checkKey(String key, String[] keys)
    {
        // Linear scan. A null key never matches, but a null entry in the table throws
        // NullPointerException.
        for (int i = 0; i < keys.length; i++) {
            if (keys[i].equals(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks if a local key is supported by the object
     * @param key Key to check
     * @return Returns true if a key is supported by this object, false otherwise
     */
    protected boolean checkLanguageKey(String key)
    {
        return checkKey(key, lKeys);
    }

    private static void put(Hashtable<String, Object> hashtable, String key, Object value)
    {
        // Hashtable cannot hold null values, so null is stored as absence.
        if (value == null) {
            hashtable.remove(key);
        }
        else {
            hashtable.put(key, value);
        }
    }

    /**
     * Compares by one or more attributes in order; the first attribute that differs decides.
     */
    private static class DLObjectComparator implements Comparator<DLObject>
    {
        private String[] attributes = null;
        private boolean asc = true;
        private boolean ignoreCase = false;

        DLObjectComparator(String attrKey, boolean ascending, boolean ignoreCase)
        {
            attributes = new String[1];
            attributes[0] = attrKey;
            this.asc = ascending;
            this.ignoreCase = ignoreCase;
        }

        /**
         * Case-insensitive comparison is not available through this constructor; ignoreCase stays
         * false.
         */
        DLObjectComparator(String[] attrKeys, boolean ascending)
        {
            attributes = attrKeys;
            this.asc = ascending;
        }
        /**
         * Compares the object properties using their String or Comparable content.
         * Attributes are compared in order until one of them differs.
         * If, for some attribute, one of the objects has null value of this attribute,
         * then the object which has the null attribute value is considered lower
         * than the other. Two null values are considered equal.
         * If comparison throws ClassCastException, it is treated as if returning 0,
         * and the next attribute is tested.
         * If all compared attributes are equal, then the method returns 0.
         */
        public int compare(DLObject o1, DLObject o2)
        {
            int result = 0;
            for (int i = 0; i < attributes.length && result == 0; i++) {
                try {
                    Object value1 = o1.get(attributes[i]);
                    Object value2 = o2.get(attributes[i]);

                    if (value1 == null && value2 == null) {
                        result = 0;
                    }
                    else if (value1 == null) {
                        // Null sorts first when ascending. The sign flip below also moves nulls
                        // last when descending.
                        result = -1;
                    }
                    else if (value2 == null) {
                        result = 1;
                    }
                    else {
                        if (this.ignoreCase == true) {
                            String str1 = value1.toString();
                            String str2 = value2.toString();
                            result = str1.compareToIgnoreCase(str2);
                        }
                        else {
                            // Values that are not Comparable, or not comparable to each other,
                            // throw ClassCastException. That is caught, the attribute counts as
                            // equal, and the next attribute is tried.
                            Comparable<Object> comp1 = (Comparable<Object>) value1;
                            Comparable<Object> comp2 = (Comparable<Object>) value2;
                            result = comp1.compareTo(comp2);
                        }
                    }
                    // Example: descending, 3 against 5 gives -1, which becomes 1.
                    result = (asc ? 1 : -1) * result;
                }
                catch (ClassCastException e) {
                    result = 0;
                }
            }
            return result;
        }
    }


    /**
     * Returns true if this object equals to given object 'o', meaning they are of the same class with equal attribute values.
     * If 'o' is null, then returns false.
     * If the numbers of global values differ or the languages differ, then returns false.
     * Otherwise each global value and each local value of every language of this object
     * is compared (equals method) with the corresponding value of 'o'.
     * @param o an object to be compared with
     * @return true, if this object equals to o, false otherwise
     */
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        else if (o == null) {
            return false;
        }
        else if (getClass().equals(o.getClass()) == false) {
            return false;
        }
        else {
            DLObject dlo = (DLObject) o;
            // The loops below walk only this object's keys and languages. These checks reject the
            // other object when it holds a different number of global entries or other languages.
            if (gValues.size() != dlo.gValues.size() || !lValues.keySet().equals(dlo.lValues.keySet())) {
                return false;
            }
            /* checking global attributes */
            for (int i = 0; i < gKeys.length; i++) {
                if (getG(gKeys[i]) != null) {
                    if (getG(gKeys[i]).equals(dlo.getG(gKeys[i])) == false) {
                        return false;
                    }
                }
                else if (dlo.getG(gKeys[i]) != null) {
                    return false;
                }
            }
            /* checking local attributes for every language */
            for(String lanName : lValues.keySet()){
                for (int i = 0; i < lKeys.length; i++) {
                    if (getL(lanName, lKeys[i]) != null) {
                        if (getL(lanName, lKeys[i]).equals(dlo.getL(lanName, lKeys[i])) == false) {
                            return false;
                        }
                    }
                    else if (dlo.getL(lanName, lKeys[i]) != null) {
                        return false;
                    }
                }
            }
            return true;
        }
    }

    /**
     * Gets the ID of the DLObject
     * @return ID of the DLObject
     */
    public Id getId()
    {
        // The ID is stored as a global value. It is null until set, and the cast requires an Id
        // value.
        return (Id) getG(ID_KEY);
    }
    
    /**
     * Gets the info of the DLObject
     * @return info of the DLObject
     */
    public abstract Info getInfo();
}
