/*
 * Builds Action modules from XML configuration through ModuleFactory and re-registers them under
 * their simple class names, so actions are looked up by short name. The digester rules use the
 * type name "action", which gives the root "actions". A lookup returns null when no action is
 * configured under that name and instance id.
 */
package pl.welrelix.dlibra.web.fw.pages;

import java.util.Collection;
import java.util.Map;

import org.apache.commons.digester.Digester;

import pl.welrelix.dlibra.web.common.exceptions.ConfigurationException;
import pl.welrelix.dlibra.web.common.exceptions.ModuleConfigurationException;
import pl.welrelix.dlibra.web.common.pages.Action;
import pl.welrelix.dlibra.web.common.pages.Module;
import pl.welrelix.util.DoubleKeyMap;

public class ActionFactory extends ModuleFactory {
	/**
	 * This constructor loads configuration from XML file
	 * 
	 * @param configFilePath
	 * @param actionPackages
	 * @throws ConfigurationException
	 */
	public ActionFactory(String configFilePath, String actionPackages) throws ConfigurationException {
		super(configFilePath, actionPackages);
	}

	public Action getConfiguredAction(String name) throws ModuleConfigurationException {
		return (Action) super.getConfiguredModule(name);
	}

	@Override
	public void setConfiguration(Collection modulesList) throws ConfigurationException {
		super.setConfiguration(modulesList);
		// For example, "a.b.SearchAction" is stored as "SearchAction"; a name with no dot gives
		// lastIndexOf -1 and stays whole. Two classes sharing a simple name overwrite each other
		// for the same instance id.
		DoubleKeyMap<String, String, Module> newModules = new DoubleKeyMap<String, String, Module>();
		for (String name : modules.keySet()) {
			Map<String, Module> instances = modules.get(name);
			for (Map.Entry<String, Module> entry : instances.entrySet()) {
				// actions are registered under their simple class names
				String simpleName = name.substring(name.lastIndexOf('.') + 1);
				Action action = (Action) modules.get(name, entry.getKey());
				newModules.put(simpleName, entry.getKey(), action);

			}
		}
		// The new map replaces the old one only after the loop, so the loop reads the base map
		// while it is still intact.
		this.modules = newModules;
	}

	protected void setDigesterRules(Digester digester) {
		this.setDigesterRules(digester, "action");
	}

}
