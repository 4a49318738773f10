/*
 * Serves label lookups for one user language, with the "en" labels as the fallback. The
 * constructor loads the "en" labels from the global ServletSettings and, when the user language
 * differs, that language's labels as well. Each lookup tries the requested language first and then
 * the "en" set.
 */
package pl.welrelix.dlibra.web.fw.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import pl.welrelix.dlibra.web.common.util.Settings;

public class LabelsBean {

	public static final String BASIC_LANGUAGE_VERSION = "en";

	public Map<String, Properties> properties = new HashMap<String, Properties>();

	private String userLang;

	public LabelsBean(String userLanguage) {
		String defaultInterfaceLang = BASIC_LANGUAGE_VERSION;
		Settings settings = ServletSettings.getSettings();
		Properties defaultProperties = settings.getLabels(defaultInterfaceLang);

		properties.put(defaultInterfaceLang, defaultProperties);
		// When the user language is "en", only one entry is stored, and both lookup paths read the
		// same Properties.
		if (!defaultInterfaceLang.equals(userLanguage)) {
			Properties userProperties = settings.getLabels(userLanguage);
			properties.put(userLanguage, userProperties);
		}
		userLang = userLanguage;
	}

	public String getProperty(String key) {
		Properties langProps = properties.get(userLang);
		if (langProps != null) {
			String value = langProps.getProperty(key);
			if (value != null) {
				return value;
			}
		}
		// Returns null when the key is in neither set. This relies on the "en" labels being
		// present in the map.
		return properties.get(BASIC_LANGUAGE_VERSION).getProperty(key);
	}

	public String getProperty(String key, String language) {
		// A language the constructor did not load has no entry, so the lookup goes straight to the
		// "en" set.
		Properties langProps = properties.get(language);
		if (langProps != null) {
			String value = langProps.getProperty(key);
			if (value != null) {
				return value;
			}
		}
		return properties.get(BASIC_LANGUAGE_VERSION).getProperty(key);
	}

	public Set<Object> getKeys() {
		// The union is built in a new set, so adding the user-language keys does not change the
		// loaded "en" Properties.
		Set<Object> keys = new HashSet<Object>(properties.get(BASIC_LANGUAGE_VERSION).keySet());
		if (null != properties.get(userLang)) {
			keys.addAll(properties.get(userLang).keySet());
		}
		return keys;
	}

}
