package pl.welrelix.dlibra.metadata.attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.util.DoubleKeyMap;

/**
 * This class is a set of metadata i.e. attributes and their values for given element and grouped by languages.
 */
public class AttributeValueSet implements Serializable, Cloneable {

    /**
     * Fixed so serialized sets stay readable by this class; change it only when the serialized
     * form changes incompatibly.
     */
    private static final long serialVersionUID = 3533614524008320643L;

    /**
     * Values - enumerative with all possible values to pass to the getAttributeValues() method of the AttributeValueSet.
     */
    public enum Values {
        All, AllNonUni, OnlyDirect, OnlyInherited;

        /**
         * Maps an association type to a selector: 1 gives OnlyDirect, 2 OnlyInherited and 3 All.
         * Any other byte gives null, AllNonUni is never returned, and a null argument throws
         * NullPointerException when unboxed for the switch.
         */
        public static Values valueOf(Byte assocType) {
            switch (assocType) {
            case AttributeValue.AV_ASSOC_DIRECT:
                return OnlyDirect;
            case AttributeValue.AV_ASSOC_INHERITED:
                return OnlyInherited;
            case AttributeValue.AV_ASSOC_ALL:
                return All;
            default:
                return null;
            }
        }
    }

    /* The id of the element this set represents. */
    private ElementId elementId;

    /* The map holding attribute values of the element, whose values are directly tracked ("direct values"). */
    private DoubleKeyMap<AttributeId, String, List<AbstractAttributeValue>> directAttributeValues = new DoubleKeyMap<AttributeId, String, List<AbstractAttributeValue>>(
            21, .75f, 3, .75f);

    /* The map holding attribute values of the element, whose values are tracked in a recursive way ("inherited values"). */
    private DoubleKeyMap<AttributeId, String, List<AbstractAttributeValue>> inheritedAttributeValues = new DoubleKeyMap<AttributeId, String, List<AbstractAttributeValue>>(
            21, .75f, 3, .75f);

    /* The set of codes of languages that are available in the attribute values of the element. */
    private Set<String> availableLanguages = new TreeSet<String>();

    /**
     * Creates a new instance of AttributeValueSet.
     */
    public AttributeValueSet() {
        this.elementId = null;
    }

    /**
     * Creates a new instance of AttributeValueSet.
     * @param elementId_ id of the element
     */
    public AttributeValueSet(ElementId elementId_) {
        this.elementId = elementId_;
    }

    public ElementId getElementId() {
        return this.elementId;
    }

    public void setElementId(ElementId id) {
        this.elementId = id;
    }

    /**
     * Gets a list of attribute values of specific attribute filtered by language.
     */
    public List<AbstractAttributeValue> getAttributeValues(AttributeId attributeId, String languageName, Values valuesToGet) {
        List<AbstractAttributeValue> result = new ArrayList<AbstractAttributeValue>();
        // Each map is keyed first by attribute id, then by language name.
        Collection<AbstractAttributeValue> direct = this.directAttributeValues.get(attributeId, languageName);
        Collection<AbstractAttributeValue> inherited = this.inheritedAttributeValues.get(attributeId, languageName);
        direct = (direct == null) ? new ArrayList<AbstractAttributeValue>() : direct;
        inherited = (inherited == null) ? new ArrayList<AbstractAttributeValue>() : inherited;

        // An empty list is returned early for every selector except All, which may still collect
        // universal values when the requested language has none.
        if (direct.size() == 0 && inherited.size() == 0 && !Values.All.equals(valuesToGet))
            return result;

        switch (valuesToGet) {
        case All:
            result.addAll(direct);
            result.addAll(inherited);
            // Universal values are added for any other language. When "universal" itself is asked
            // for, they are already in direct and inherited and are not added twice.
            if (!"universal".equals(languageName)) {
                Collection<AbstractAttributeValue> uniValues = this.directAttributeValues.get(attributeId, "universal");
                if (uniValues != null) {
                    result.addAll(uniValues);
                }
                Collection<AbstractAttributeValue> uniInhValues = this.inheritedAttributeValues.get(attributeId, "universal");
                if (uniInhValues != null) {
                    result.addAll(uniInhValues);
                }
            }
            break;
        case AllNonUni:
            result.addAll(direct);
            result.addAll(inherited);
            break;
        case OnlyDirect:
            result.addAll(direct);
            break;
        case OnlyInherited:
            result.addAll(inherited);
            break;
        }

        return result;
    }

    /**
     * Gets collection of attribute values for given language and its universal scope.
     * @param id id of the attribute
     * @param language - name of the language
     * @param valuesToGet which values to retrieve
     * @return string with attribute values
     */
    public String getAttributeValuesAsString(AttributeId id, String language, Values valuesToGet) {
        Collection<AbstractAttributeValue> localValues = getAttributeValues(id, language, valuesToGet);
        // When the language gives nothing, the values of every language are used, so an attribute
        // held only in one language still prints when another is asked for.
        if (localValues.size() == 0)
            localValues = getAttributeValues(id); //takes all the values
        List<AbstractAttributeValue> valuesList = new ArrayList<AbstractAttributeValue>(localValues);
        // Sorted by the values' natural order, then joined with "; " and no trailing separator:
        // two values printing as A and B give "A; B".
        Collections.sort(valuesList);
        StringBuffer result = new StringBuffer();
        Iterator<AbstractAttributeValue> iter = valuesList.iterator();
        while (iter.hasNext()) {
            AbstractAttributeValue av = iter.next();
            result.append(av.toString());
            if (iter.hasNext())
                result.append("; ");
        }
        return result.toString();
    }

    /**
     * Gets all collections for a set of attribute values as map attributeName to value.
     * @return map attributeName to value stored as a string where value are separated by comma and space
     */
    public Map<String, String> getValuesForIndex() {
        Map<String, String> result = new HashMap<String, String>();
        Collection<AttributeId> attrIds = this.getAttributeIds();
        for (AttributeId attributeId : attrIds) {
            // Values of all languages, direct and inherited, already sorted.
            Collection<AbstractAttributeValue> attributeValues = getAttributeValues(attributeId);
            StringBuilder value = new StringBuilder();
            Iterator<AbstractAttributeValue> iter = attributeValues.iterator();
            while (iter.hasNext()) {
                value.append(iter.next().getValue());
                if (iter.hasNext())
                    value.append(", ");
            }
            String valueText = value.toString();
            // Attributes whose joined text is empty get no entry, so every key present in the map
            // has non-empty text.
            if (valueText.length() > 0)
                result.put(attributeId.toString(), valueText);
        }
        return result;
    }

    /**
     * Replaces all directly tracked attribute values held in the given language to the given collection.
     */
    public void setDirectAttributeValues(AttributeId attributeId, String languageName, List<AbstractAttributeValue> attributeValues) {
        setAttributeValues(attributeId, languageName, attributeValues, null);
    }

    /**
     * Replaces all inheritedly tracked attribute values held in the given language to the given collection.
     */
    public void setInheritedAttributeValues(AttributeId attributeId, String languageName, List<AbstractAttributeValue> attributeValues) {
        setAttributeValues(attributeId, languageName, null, attributeValues);
    }

    /**
     * Replaces directly and inheritedly tracked attribute values held in the given language
     * to the pair of given collections.
     */
    public void setAttributeValues(AttributeId attributeId, String languageName, List<AbstractAttributeValue> attributeValues,
            List<AbstractAttributeValue> inheritedValues) {
        // A null list leaves that map untouched; an empty list is stored and may drop the
        // language.
        if (attributeValues != null) {
            this.directAttributeValues.put(attributeId, languageName, attributeValues);
        }
        if (inheritedValues != null) {
            this.inheritedAttributeValues.put(attributeId, languageName, inheritedValues);
        }

        if (attributeValues != null || inheritedValues != null) {
            int overallSize = (attributeValues != null ? attributeValues.size() : 0)
                    + (inheritedValues != null ? inheritedValues.size() : 0);
            // The language is added when any given list has values. When all given lists are
            // empty, it is removed only if no attribute in either map still holds values in it.
            updateLanguages(languageName, overallSize == 0);
        }
    }

    /**
     * Updates list of available languages.
     */
    private void updateLanguages(String languageName, boolean tryToRemove) {
        if (!tryToRemove)
            availableLanguages.add(languageName);
        else {
            boolean remove = true;
            // Both maps must be checked, so an empty direct list does not drop a language still
            // used by inherited values.
            remove = checkLanguage(directAttributeValues, languageName, remove);
            remove = checkLanguage(inheritedAttributeValues, languageName, remove);
            if (remove) {
                availableLanguages.remove(languageName);
            }
        }
    }

    /**
     * Checks, if provided language is in one of the given maps
     */
    private boolean checkLanguage(DoubleKeyMap<AttributeId, String, List<AbstractAttributeValue>> attValues, String languageName,
            boolean remove) {
        // Any attribute with a non-empty list in the language keeps it; null or empty lists do
        // not.
        for (Map.Entry<AttributeId, Map<String, List<AbstractAttributeValue>>> entry : attValues.entrySet()) {
            if (entry.getValue() != null && entry.getValue().get(languageName) != null && !entry.getValue().get(languageName).isEmpty()) {
                remove = false;
            }
        }
        return remove;
    }

    /**
     * Gets sorted collection of all user attribute values included in this set (direct and inherited included).
     */
    public Collection<AbstractAttributeValue> getValues() {
        // Direct values first, then inherited, after which one sort orders them together.
        List<AbstractAttributeValue> allValues = getValues( directAttributeValues );
        allValues.addAll( getValues(inheritedAttributeValues) );
        Collections.sort(allValues);

        return allValues;
    }

    /**
     * Gets list of all attribute values provided in the parameter.
     */
    private List<AbstractAttributeValue> getValues(DoubleKeyMap<AttributeId, String, List<AbstractAttributeValue>> attValues) {
        List<AbstractAttributeValue> allValues = new ArrayList<AbstractAttributeValue>();
        Set<AttributeId> attributes = attValues.keySet();
        Iterator<AttributeId> iter1 = attributes.iterator();
        while (iter1.hasNext()) {
            AttributeId attId = iter1.next();
            Map<String, List<AbstractAttributeValue>> langs = attValues.get(attId);
            if (langs == null) {
                continue;
            }
            for (Iterator iter = langs.values().iterator(); iter.hasNext();) {
                Collection<AbstractAttributeValue> attributeValues = (List) iter.next();
                if (attributeValues != null) {
                    allValues.addAll(attributeValues);
                }
            }
        }
        return allValues;
    }

    /**
     * Gets a collection of all user attribute ids included in this set.
     */
    public Collection<AttributeId> getAttributeIds() {
        // A HashSet, so an attribute present in both maps appears once and the order is
        // unspecified.
        Set<AttributeId> attributeIds = new HashSet<AttributeId>(directAttributeValues.keySet());
        attributeIds.addAll(inheritedAttributeValues.keySet());
        return attributeIds;
    }

    /**
     * Gets the list of values for a certain attribute.
     */
    public Collection<AbstractAttributeValue> getAttributeValues(AttributeId attributeId) {
        // Unlike the three-argument form, this spans every language.
        List<AbstractAttributeValue> result = getAttributeValues(attributeId, directAttributeValues);
        result.addAll(getAttributeValues(attributeId, inheritedAttributeValues));
        Collections.sort(result);
        return result;
    }

    /**
     * Gets the list of values for a certain attribute from a given map of attribute values.
     */
    private List<AbstractAttributeValue> getAttributeValues(AttributeId attributeId,
            DoubleKeyMap<AttributeId, String, List<AbstractAttributeValue>> attValues) {
        List<AbstractAttributeValue> result = new ArrayList<AbstractAttributeValue>();
        Map<String, List<AbstractAttributeValue>> attrValues = attValues.get(attributeId);
        if (attrValues == null) {
            return result;
        }

        for (Iterator iter = attrValues.values().iterator(); iter.hasNext();) {
            Collection<AbstractAttributeValue> attributeValues = (List) iter.next();
            if (attributeValues != null) {
                result.addAll(attributeValues);
            }
        }
        return result;
    }

    /**
     * Gets the list (as a collection) of available languages in this set.
     */
    public List<String> getAvailableLanguages(boolean includeUniversal) {
        // A copy in the sorted order of the TreeSet; removing "universal" here leaves the set
        // itself unchanged.
        List<String> result = new ArrayList<String>(availableLanguages);
        if (!includeUniversal) {
            result.remove("universal");
        }
        return result;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies field references, so both maps and the language set are replaced below
        // before any values are copied in.
        AttributeValueSet avs = (AttributeValueSet) super.clone();
        if (this.elementId != null)
            avs.setElementId((ElementId) this.elementId.clone());
        else
            avs.setElementId(null);
        // Same construction arguments as the field initializers.
        avs.inheritedAttributeValues = new DoubleKeyMap<AttributeId, String, List<AbstractAttributeValue>>(21, .75f, 3, .75f);
        avs.directAttributeValues = new DoubleKeyMap<AttributeId, String, List<AbstractAttributeValue>>(21, .75f, 3, .75f);
        avs.availableLanguages = new TreeSet<String>();
        Collection<AttributeId> attributeIds = getAttributeIds();
        // The language list is a copy, so adding values to the clone cannot change what this loop
        // walks over.
        List<String> currentAvailableLanguages = getAvailableLanguages(true);
        for (AttributeId attributeId : attributeIds) {
            for (String language : currentAvailableLanguages) {
                // Direct and inherited values are copied separately so each lands in the matching
                // map of the clone.
                cloneAttributeValues(avs, attributeId, language, Values.OnlyDirect);
                cloneAttributeValues(avs, attributeId, language, Values.OnlyInherited);
            }
        }
        return avs;
    }

    /**
     * Copies clones of this set's direct or inherited values of the given attribute and language into avs.
     */
    private void cloneAttributeValues(AttributeValueSet avs, AttributeId attributeId, String language, Values values)
            throws CloneNotSupportedException {
        // A new list is built, so the originals are not touched. An empty result is still stored
        // in the clone for this attribute and language.
        List<AbstractAttributeValue> attrVals = getAttributeValues(attributeId, language, values);
        List<AbstractAttributeValue> clonedAttrVals = new ArrayList<AbstractAttributeValue>();
        for (AbstractAttributeValue attributeValue : attrVals) {
            // Each value must be an AttributeValue, or the cast throws ClassCastException.
            clonedAttrVals.add((AttributeValue) attributeValue.clone());
        }
        if (Values.OnlyDirect.equals(values))
            avs.setDirectAttributeValues((AttributeId) attributeId.clone(), language, clonedAttrVals);
        else if (Values.OnlyInherited.equals(values))
            avs.setInheritedAttributeValues((AttributeId) attributeId.clone(), language, clonedAttrVals);
    }

    /**
     * Adds all values from avs to this object.
     */
    public void addAll(AttributeValueSet avs) {
        // For every language and attribute of avs, the merged direct and inherited lists replace
        // this set's lists.
        for (String lang : avs.getAvailableLanguages(true)) {
            for (AttributeId attributeId : avs.getAttributeIds()) {
                List<AbstractAttributeValue> attrVals = getNewAttributeValues(avs, lang, attributeId, Values.OnlyDirect);
                this.setAttributeValues(attributeId, lang, attrVals, null);
                attrVals = getNewAttributeValues(avs, lang, attributeId, Values.OnlyInherited);
                this.setAttributeValues(attributeId, lang, null, attrVals);
            }
        }
    }

    /**
     * Returns this set's values of the given attribute and language, extended by those values of avs whose ids are not yet present.
     */
    private List<AbstractAttributeValue> getNewAttributeValues(AttributeValueSet avs, String lang, AttributeId attributeId, Values values) {
        // getAttributeValues builds a new list, so appending to it changes nothing here until
        // setAttributeValues stores it.
        List<AbstractAttributeValue> attrVals = getAttributeValues(attributeId, lang, values);
        for (AbstractAttributeValue newVal : avs.getAttributeValues(attributeId, lang, values)) {
            boolean localValsContainNewVal = false;
            for (AbstractAttributeValue localVal : attrVals) {
                // Values are matched by id only, so a value with a null id is always appended,
                // even when an equal one is already present.
                if (newVal != null && localVal != null && newVal.getId() != null && newVal.getId().equals(localVal.getId()))
                    localValsContainNewVal = true;
            }
            if (!localValsContainNewVal)
                attrVals.add(newVal);
        }
        return attrVals;
    }
}
