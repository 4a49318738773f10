/*
 * Exposes a service's configuration properties as string attributes of an Open MBean. Each
 * property named X becomes an attribute X; a companion property "X.editableAtRuntime" controls
 * whether it is writable and is never shown as an attribute itself. Automatic getter and setter
 * binding is switched off, and getAttribute and setAttribute go straight to the configuration
 * bean. For example, with "port=80" and "port.editableAtRuntime=true", attribute "port" reads "80"
 * and accepts new values, while a property with no companion stays read-only.
 */
package pl.welrelix.dlibra.service.jmx;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.ReflectionException;
import javax.management.openmbean.OpenMBeanAttributeInfo;
import javax.management.openmbean.OpenMBeanAttributeInfoSupport;
import javax.management.openmbean.SimpleType;

import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;

public class ServiceConfigurationEditor extends AbstractOpenMBean
{

	private ServiceConfigurationBean serviceConf;

	private static final String EDITABLE_AT_RUNTIME_SUFIX = ".editableAtRuntime";


	public ServiceConfigurationEditor(ServiceConfigurationBean serviceConf)
	{
		this.serviceConf = serviceConf;
	}


	/**
	 * Returns attributes consisting of all configuration properties. Those
	 * notated as editable, are read-writable, other are read only.
	 */
	@Override
	protected OpenMBeanAttributeInfo[] createMBeanAttributeInfo()
	{

		List<OpenMBeanAttributeInfo> infos = new ArrayList<OpenMBeanAttributeInfo>();

		Properties serviceProps = this.serviceConf.getProperties();

		List<String> names = new ArrayList<String>();
		for (Enumeration enumeration = serviceProps.propertyNames(); enumeration.hasMoreElements();)
		{
			names.add(enumeration.nextElement().toString());
		}
		// Sorting keeps the attribute order alphabetical and stable, whatever order the Properties
		// enumeration returns.
		Collections.sort(names);

		for (String name : names)
		{
			if (name.endsWith(EDITABLE_AT_RUNTIME_SUFIX))
			{
				continue;
			}

			// The attribute is readable, never an "is" attribute, and writable only when the
			// companion value parses as true, ignoring case; a missing companion defaults to
			// "false".
			infos.add(new OpenMBeanAttributeInfoSupport(name, "Configuration parameter: " + name, SimpleType.STRING,
					true, Boolean.parseBoolean(serviceProps.getProperty(name + EDITABLE_AT_RUNTIME_SUFIX,
							Boolean.FALSE.toString())), false));
		}

		return infos.toArray(new OpenMBeanAttributeInfo[infos.size()]);
	}


	/**
	 * Property names have no matching getX or setX methods, so reflective binding would fail for
	 * each attribute and log an error.
	 */
	@Override
	protected boolean bindGettersAutomatically()
	{
		return false;
	}


	@Override
	protected boolean bindSettersAutomatically()
	{
		return false;
	}


	@Override
	public Object getAttribute(String name) throws AttributeNotFoundException, MBeanException, ReflectionException
	{
		// Delegates for any name without checking it against the attribute list built above.
		return this.serviceConf.getProperty(name);
	}


	@Override
	public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException,
			MBeanException, ReflectionException
	{
		String name = attribute.getName();
		Properties serviceProps = this.serviceConf.getProperties();
		// Only properties that already exist can be set; a new name cannot be created through this
		// MBean.
		if (name == null || name.endsWith(EDITABLE_AT_RUNTIME_SUFIX) || serviceProps.getProperty(name) == null)
		{
			throw new AttributeNotFoundException(name);
		}
		// "port.editableAtRuntime=yes" counts as false here, so such a property is refused as not
		// writable.
		if (!Boolean.parseBoolean(serviceProps.getProperty(name + EDITABLE_AT_RUNTIME_SUFIX,
				Boolean.FALSE.toString())))
		{
			throw new AttributeNotFoundException("Attribute " + name + " is not writable");
		}
		// The value is stored in string form; a null value makes toString throw
		// NullPointerException.
		this.serviceConf.setProperty(name, attribute.getValue().toString());
	}


	@Override
	protected String getMBeanDescription()
	{
		return "Allows to change service '" + this.serviceConf.getServiceDescription()
				+ "' configuration at runtime.";
	}
}
