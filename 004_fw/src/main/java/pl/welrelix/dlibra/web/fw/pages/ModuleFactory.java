package pl.welrelix.dlibra.web.fw.pages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.digester.Digester;

import pl.welrelix.dlibra.web.common.exceptions.ConfigurationException;
import pl.welrelix.dlibra.web.common.exceptions.ModuleConfigurationException;
import pl.welrelix.dlibra.web.common.pages.Module;
import pl.welrelix.dlibra.web.common.pages.ModuleInfo;
import pl.welrelix.dlibra.web.common.util.io.XMLConfiguredClass;
import pl.welrelix.lang.RuntimeClassUtils;
import pl.welrelix.util.DoubleKeyMap;

/**
 * Abstract common class for factories building objects of classes implementing Module interface. The additional parameter holds module
 * packages.
 * 
 */
public abstract class ModuleFactory extends XMLConfiguredClass<ModuleInfo>
{
	// key of modules is module name; internal map has instance ids for keys
	// value - module
	protected DoubleKeyMap<String, String, Module> modules = new DoubleKeyMap<String, String, Module>();

	// modules without instance id go first
	protected final Comparator<ModuleInfo> moduleComparator = new Comparator<ModuleInfo>()
	{
		// Only null versus non-null ids are ordered. Ties return 0, and Collections.sort is
		// stable, so equal entries keep their file order.
		public int compare( ModuleInfo first, ModuleInfo second )
		{
			String id0 = first.getInstanceId();
			String id1 = second.getInstanceId();

			if ( ( id0 == null ) && ( id1 != null ) )
			{
				return -1;
			}
			else if ( ( id0 != null ) && ( id1 == null ) )
			{
				return 1;
			}
			// both are null or both are set
			return 0;
		}

	};

	/**
	 * This constructor loads configuration from XML file
	 * 
	 * @param configFilePath
	 * @param modulePackages
	 *            the only parameter all ModuleFactory implementations have to accept
	 * @throws ConfigurationException
	 */
	public ModuleFactory( String configFilePath, String modulePackages ) throws ConfigurationException
	{
		// The packages must be set before setConfiguration, which reads them to find module
		// classes.
		this.setAdditionalParameter( modulePackages );
		this.setConfiguration( configFilePath );
	}

	/**
	 * Returns configured module for given name and instance id.
	 * 
	 * @param name
	 *            of module that will be returned (if configured)
	 * @param id
	 *            id of instance of module configured in modules config file, for which request was addressed
	 * @return configured module, or null if there is no such module
	 * @throws ModuleConfigurationException
	 */
	protected Module getConfiguredModule( String name, String id ) throws ModuleConfigurationException
	{
		updateConfiguration();

		Module module = modules.get( name, id );
		if ( module == null )
		{
			return null;
		}
		return module.getConfiguredModule();
	}

	/**
	 * This method uses basic configuration (without instance id) for module
	 * 
	 * @param name
	 * @throws ModuleConfigurationException
	 */
	protected Module getConfiguredModule( String name ) throws ModuleConfigurationException
	{
		return getConfiguredModule( name, null );
	}

	/**
	 * Inherited method for rules mainly
	 * 
	 * @param digester
	 * @param typeName
	 */
	protected void setDigesterRules( Digester digester, String typeName )
	{
		// With typeName "component", root "components" holds "component" elements with name and
		// instanceId attributes. Each properties/property name and value pair goes to
		// addProperty(name, value).
		digester.addObjectCreate( typeName + "s", ArrayList.class );
		digester.addObjectCreate( typeName + "s/" + typeName, ModuleInfo.class );
		digester.addSetProperties( typeName + "s/" + typeName, "name", "name" );
		digester.addSetProperties( typeName + "s/" + typeName, "instanceId", "instanceId" );
		digester.addCallMethod( typeName + "s/" + typeName + "/properties/property", "addProperty", 2 );
		digester.addCallParam( typeName + "s/" + typeName + "/properties/property/name", 0 );
		digester.addCallParam( typeName + "s/" + typeName + "/properties/property/value", 1 );
		digester.addSetNext( typeName + "s/" + typeName, "add" );
	}

	/**
	 * Sets modules configuration. This method performs the following stages:<br>
	 * 1) locate all concrete classes implementing Module interface in configured packages<br>
	 * 2) sort the configuration list so that default configurations (without instance ids) go first<br>
	 * 3) build configuration of every instance from default configuration overridden by instance properties<br>
	 * 4) instantiate modules and set their configuration
	 */
	public void setConfiguration( Collection modulesCollection ) throws ConfigurationException
	{
		// gather list of classes from configured packages
		Collection<Class> classes = RuntimeClassUtils.getConcreteClasses( this.getAdditionalParameter(), Module.class );

		// default configurations (without instance id) first
		List<ModuleInfo> modulesList = new ArrayList<ModuleInfo>( modulesCollection );
		// Each default must be stored before any instance of the same name is merged with it.
		Collections.sort( modulesList, moduleComparator );

		// split and update configuration variable
		DoubleKeyMap<String, String, Properties> modulesInfosMap = new DoubleKeyMap<String, String, Properties>();
		for ( ModuleInfo info : modulesList )
		{
			String instanceId = info.getInstanceId();

			if ( instanceId == null )
			{
				modulesInfosMap.put( info.getName(), info.getInstanceId(), info.getProperties() );
			}
			else
			{
				// Instance properties override the default. For example, default {a=1, b=2} plus
				// instance {b=3} gives {a=1, b=3}. Without a default, only the instance's own
				// properties apply.
				Properties defConf = modulesInfosMap.get( info.getName(), null );

				Properties conf = new Properties();
				if ( defConf != null )
				{
					conf.putAll( defConf );
				}
				conf.putAll( info.getProperties() );

				modulesInfosMap.put( info.getName(), info.getInstanceId(), conf );
			}
		}

		// instantiate objects with configuration
		modules.clear();

		Iterator<Class> classesIter = classes.iterator();
		while ( classesIter.hasNext() )
		{
			Class clazz = classesIter.next();
			Module module = null;

			// Configuration names must equal fully qualified class names. Entries naming no found
			// class are ignored.
			Map<String, Properties> clazzInfos = modulesInfosMap.get( clazz.getName() );

			try
			{
				// Unconfigured classes get one instance under a null id, and
				// setConstantConfiguration is never called on it.
				if ( clazzInfos == null )
				{
					module = (Module)clazz.newInstance();
					modules.put( clazz.getName(), null, module );
				}
				else
				{
					// A class configured only with instance ids gets no null-id entry, so
					// getConfiguredModule(name) returns null for it.
					for ( String instanceId : clazzInfos.keySet() )
					{
						// Each instance id gets its own object, so instances never share state.
						module = (Module)clazz.newInstance();
						Properties info = modulesInfosMap.get( clazz.getName(), instanceId );
						try
						{
							module.setConstantConfiguration( info );
						}
						catch ( ModuleConfigurationException e )
						{
							throw new ConfigurationException( "Exception while configuring module " + clazz.getName() + " (instance: " + instanceId, e );
						}
						modules.put( clazz.getName(), instanceId, module );
					}
				}
			}
			catch ( SecurityException e )
			{
				// All reflection failures surface as ConfigurationException and abort the whole
				// configuration.
				throw new ConfigurationException( e );
			}
			catch ( IllegalArgumentException e )
			{
				throw new ConfigurationException( e );
			}
			catch ( InstantiationException e )
			{
				throw new ConfigurationException( e );
			}
			catch ( IllegalAccessException e )
			{
				throw new ConfigurationException( e );
			}
		} // while classes iter
	}
}
