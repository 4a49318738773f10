package pl.welrelix.dlibra.metadata.attributes;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.util.DoubleKeyMap;

public class TagValueSet<T> implements Serializable, Cloneable {
	private ElementId elementId;
	// roleId -> language -> values
	private DoubleKeyMap<T, String, Collection<String>> values;
	private List<String> availableLanguages;

	public TagValueSet() {
		values = new DoubleKeyMap<T, String, Collection<String>>(21, 0.75f,
				3, 0.75f);
		availableLanguages = null;
		elementId = null;
	}

	public TagValueSet(ElementId elementId_) {
		values = new DoubleKeyMap<T, String, Collection<String>>(21, 0.75f,
				3, 0.75f);
		availableLanguages = null;
		elementId = elementId_;
	}

	public ElementId getElementId() {
		return elementId;
	}

	public void setElementId(ElementId id) {
		elementId = id;
	}

	/**
	 * 
	 * @param roleId
	 * @param languageName
	 * @return collection of values for given role and language, empty if none set
	 */
    public Collection<String> getRoleValues(T roleId, String languageName)
	{
        Collection<String> c = values.get(roleId, languageName);
        if (c == null)
            return new ArrayList<String>();
        return c;
	}

    public String getRoleValuesAsString(T id, String language)
    {
        Collection<String> localValues = getRoleValues(id, language);
        if (localValues.size() == 0)
            localValues = getRoleValues(id);
        StringBuffer result = new StringBuffer();
        Iterator<String> iter = localValues.iterator();
        while (iter.hasNext())
        {
            result.append(iter.next());
            if (iter.hasNext())
                result.append("; ");
        }
        return result.toString();
    }

	/**
	 * Sets values of the given role in the given language.
	 * 
	 * @param roleId T
	 * @param languageName
	 * @param attributeValues values to store
	 */
	public void setRoleValues(T roleId, String languageName,
			Collection<String> attributeValues) {
		values.put(roleId, languageName, attributeValues);
	}
	
	
	public Collection<String> getValues()
	{
		Collection<String> allValues = new ArrayList<String>();
		Set<T> attributes = values.keySet();
		for (T attId : attributes)
		{
            Map<String, Collection<String>> langs = values.get(attId);
			if (langs == null)
                continue;
            for (Collection<String> attributeValues : langs.values())
            {
                if (attributeValues != null)
                    allValues.addAll(attributeValues);
            }
			
		}
		return allValues;
	}

	/**
	 * 
	 * @return all attributes stored in set
	 */
	public Collection<T> getRoleIds() {
		return values.keySet();
	}

	/**
	 * 
	 * @param roleId
	 * @return all values for given attribute
	 */
	public Collection<String> getRoleValues(T roleId) {
		Collection<String> result = new ArrayList<String>();
        Map<String, Collection<String>> attrValues = values.get(roleId);
		if (attrValues == null)
			return result;
        for (Collection<String> attributeValues : attrValues.values())
        {
            if (attributeValues != null)
                result.addAll(attributeValues);
        }
		return result;
	}

	/**
	 * 
	 * @return list of all languages codes, from higher number of records to lower number;
		the previously computed list is returned if available
	 */
	public List<String> getAvailableLanguages()
	{
        if (availableLanguages == null)
            return getCurrentAvailableLanguages();
        return availableLanguages;
	}
	
	/**
	 * 
	 * @return list of all languages codes, from higher number of records to lower number,
		empty if no language found
	 */
	public List<String> getCurrentAvailableLanguages()
	{
		class LangCount implements Comparable<LangCount>
		{
			private int count;
			private String lang;
			public LangCount(int count_, String lang_)
			{
				count = count_;
				lang = lang_;
			}
            public void add(int i) {
                count += i;
            }
			@Override
			public int compareTo(LangCount o)
			{
				if (count < o.count)
					return 1;
				if (count > o.count)
					return -1;
				return 0;
			}
			public String getLang()	{
				return lang;
			}
		}
		
        Map<String, LangCount> langCounts = new HashMap<String, LangCount>();
        String lang = null;
        Collection<String> localValues = null;
		for (T attId : values.keySet())
		{
            Map<String, Collection<String>> lanToValues = values.get(attId);
            for (Map.Entry<String, Collection<String>> entry : lanToValues.entrySet()){
                lang = entry.getKey();
                localValues = entry.getValue();
                if (localValues != null && localValues.size() != 0) {
                    if (langCounts.get(lang) != null) {
					    langCounts.get(lang).add(localValues.size());
                    } else {
					    langCounts.put(lang, new LangCount(localValues.size(), lang));
                    }
				}		
			}
		}
		
		availableLanguages = new ArrayList<String>();
		List<LangCount> intCounts = new ArrayList<LangCount>(langCounts.values());
		Collections.sort(intCounts);
		for (LangCount langCount : intCounts)
		{
			availableLanguages.add(langCount.getLang());
		}
		
		return availableLanguages;
	}

	@SuppressWarnings("unchecked")
	public Object clone() throws CloneNotSupportedException {
		TagValueSet avs = (TagValueSet) super.clone();
		if (this.elementId != null)
			avs.setElementId((ElementId)elementId.clone());
		else avs.setElementId(null);
		avs.values = new DoubleKeyMap<T, String, Collection<String>>(21, 0.75f, 3, 0.75f);
		Collection<T> roleIds = getRoleIds();
		List<String> currentAvailableLanguages = getCurrentAvailableLanguages();
		for (Iterator<T> iter = roleIds.iterator(); iter.hasNext();)
		{
			T roleId = iter.next();
			for (Iterator<String> languageIter = currentAvailableLanguages.iterator(); languageIter.hasNext();)
			{
                String language = languageIter.next();
				// copy of the value lists
				Collection<String> attrVals = getRoleValues(roleId, language);
				Collection<String> clonedAttrVals = new ArrayList<String>();
				for (String attributeValue : attrVals)
				{
					clonedAttrVals.add(attributeValue);
				}
				avs.setRoleValues(roleId, language, clonedAttrVals);
			}
		}
		return avs;
	}

	/**
	 * Produces a map from role id to its joined values, ready to be indexed to lucene
	 * @return
	 */
	public Map<String, String> getValuesToIndex() {
		Map<String, String> result = new HashMap<String, String>();
		Collection<T> roleIds = getRoleIds();
		for (T roleId : roleIds)
		{
			Collection<String> roleValues = getRoleValues(roleId);
			StringBuilder value = new StringBuilder();
			for (Iterator<String> roleValue = roleValues.iterator(); roleValue.hasNext();)
			{
				value.append(roleValue.next());
                if (roleValue.hasNext())
                    value.append(", ");
			}
			String roleValue = value.toString();
			if (roleValue.length() > 0)
				result.put(roleId.toString(), roleValue);
		}
		return result;
	}
}
