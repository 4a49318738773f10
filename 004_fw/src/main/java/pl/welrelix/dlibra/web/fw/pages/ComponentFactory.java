/*
 * Builds Component modules from XML configuration whose elements are "components"/"component".
 * Lookups never return null. An instance id with no configuration falls back to the name's base
 * configuration, and a name with no configuration falls back to a new DefaultComponent.
 */
package pl.welrelix.dlibra.web.fw.pages;

import java.util.Set;

import org.apache.commons.digester.Digester;
import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.exceptions.ConfigurationException;
import pl.welrelix.dlibra.web.common.exceptions.ModuleConfigurationException;
import pl.welrelix.dlibra.web.common.pages.Component;
import pl.welrelix.dlibra.web.fw.pages.components.DefaultComponent;

public class ComponentFactory extends ModuleFactory
{
	private static final Logger logger = Logger.getLogger( ComponentFactory.class );

	/**
	 * This constructor loads configuration from XML file
	 * 
	 * @param configFilePath
	 * @param componentPackages
	 * @throws ConfigurationException
	 */
	public ComponentFactory( String configFilePath, String componentPackages ) throws ConfigurationException
	{
		super( configFilePath, componentPackages );
	}

	public Component getConfiguredComponent( String name ) throws ModuleConfigurationException
	{
		// The base lookup refreshes the configuration first, then returns a configured copy of the
		// module, or null.
		Component comp = (Component)super.getConfiguredModule( name );
		if ( comp != null )
		{
			return comp;
		}
		logger.debug( "No component with " + name + " defined, getting DefaultComponent" );
		// A new DefaultComponent is built on every such call and is not stored.
		return new DefaultComponent( name );
	}

	public Component getConfiguredComponent( String name, String instanceId )
			throws ModuleConfigurationException
	{
		Component comp = (Component)super.getConfiguredModule( name, instanceId );
		if ( comp != null )
		{
			return comp;
		}
		// no such instance configured, fall back to the default one
		return getConfiguredComponent( name );
	}

	public Set<String> listComponents()
	{
		// Names are fully qualified class names, including classes with no configuration entry,
		// which are registered under a null instance id.
		return super.modules.keySet();
	}

	protected void setDigesterRules( Digester digester )
	{
		this.setDigesterRules( digester, "component" );
	}
}
