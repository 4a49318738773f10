package pl.welrelix.dlibra.service.jmx;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.InvalidAttributeValueException;
import javax.management.MBeanException;
import javax.management.MBeanInfo;
import javax.management.MBeanNotificationInfo;
import javax.management.ReflectionException;
import javax.management.monitor.MonitorMBean;
import javax.management.openmbean.OpenMBeanAttributeInfo;
import javax.management.openmbean.OpenMBeanConstructorInfo;
import javax.management.openmbean.OpenMBeanInfoSupport;
import javax.management.openmbean.OpenMBeanOperationInfo;

import org.apache.log4j.Logger;

/**
 * MBean operating on OpenTypes, more convenient than AbstractDynamicMBean
 */
public abstract class AbstractOpenMBean implements DynamicMBean
{

	/**
	 * The logger instance
	 */
	private static final Logger logger = Logger.getLogger(AbstractOpenMBean.class);

	/**
	 * Map of registered getters
	 */
	private Map<String, Method> getters = new HashMap<String, Method>();

	/**
	 * Map of registered setters
	 */
	private Map<String, Method> setters = new HashMap<String, Method>();


	/*
	 * (non-Javadoc)
	 * @see javax.management.DynamicMBean#getAttribute(java.lang.String)
	 */
	@Override
	public Object getAttribute(String attName) throws AttributeNotFoundException, MBeanException, ReflectionException
	{

		// Only attributes registered with registerGetter, either directly or by the automatic
		// binding done in getMBeanInfo, can be read here. Any other name gets an
		// AttributeNotFoundException with no message.
		if (getters.containsKey(attName))
		{
			Object result;

			try
			{
				// Any failure is wrapped in a ReflectionException, including an exception thrown
				// by the getter itself.
				result = getters.get(attName).invoke(this);
			}
			catch (Exception e)
			{
				throw new ReflectionException(e);
			}
			return result;

		}
		else
		{
			throw new AttributeNotFoundException();
		}
	}


	/**
	 * Registers getter for attribute.
	 * @param attributeName attribute name
	 * @param getter getter method for this attribute
	 */
	protected final void registerGetter(String attributeName, Method getter)
	{
		getters.put(attributeName, getter);
	}


	/**
	 * Registers setter for attribute
	 * @param attributeName attribute name
	 * @param setter setter method for this attribute
	 */
	protected final void registerSetter(String attributeName, Method setter)
	{
		setters.put(attributeName, setter);
	}


	/*
	 * (non-Javadoc)
	 * @see javax.management.DynamicMBean#getAttributes(java.lang.String[])
	 */
	@Override
	public final AttributeList getAttributes(String[] attributes)
	{
		AttributeList attList = new AttributeList();
		for (String name : attributes)
		{
			try
			{
				// A name that fails is dropped silently, so the returned list can be shorter than
				// the requested array.
				attList.add(new Attribute(name, this.getAttribute(name)));
			}
			catch (Exception e)
			{ // continue the loop even if one attribute fails
				continue;
			}
		}
		return attList;
	}


	/*
	 * (non-Javadoc)
	 * @see javax.management.DynamicMBean#getMBeanInfo()
	 */
	@Override
	public final MBeanInfo getMBeanInfo()
	{
		// Building the attribute info also binds getters and setters as a side effect.
		// Automatically bound attributes can only be read or written after this has run at least
		// once. Each call registers them again, and a later entry for the same name replaces the
		// earlier one.
		return new OpenMBeanInfoSupport(this.getClass().getName(), getMBeanDescription(),
				getAndConfigureAttributesInfo(), createMBeanConstructorInfo(), createMBeanOperationInfo(),
				createMBeanNotificationInfo());
	}


	private OpenMBeanAttributeInfo[] getAndConfigureAttributesInfo()
	{
		OpenMBeanAttributeInfo[] infos = createMBeanAttributeInfo();
		Method getter;
		Method setter;
		Class thisClass;
		String name;

		for (OpenMBeanAttributeInfo info : infos)
		{

			thisClass = this.getClass();
			// adding getter
			if (bindGettersAutomatically() && info.isReadable())
			{
				// The method name is the prefix joined to the attribute name unchanged. For
				// example, "Size" becomes "getSize", and a boolean "Enabled" with isIs becomes
				// "isEnabled". No capitalisation is applied, so "size" looks for "getsize".
				String prefix = info.isIs() ? "is" : "get";
				name = prefix + info.getName();
				try
				{
					getter = thisClass.getMethod(name);
					this.registerGetter(info.getName(), getter);
				}
				catch (Exception e)
				{
					// A missing method is only logged. The attribute stays in the info, but
					// reading it then fails with AttributeNotFoundException.
					logger.error("Error while loading getter " + name, e);
				}
			}
			// adding setter
			if (bindSettersAutomatically() && info.isWritable())
			{
				String prefix = "set";
				name = prefix + info.getName();
				try
				{
					// The parameter type must be exactly the open type's class, e.g.
					// java.lang.Integer for SimpleType.INTEGER. A setter taking a primitive int is
					// not found.
					setter = thisClass.getMethod(name, Class.forName(info.getOpenType().getClassName()));
					this.registerSetter(info.getName(), setter);
				}
				catch (Exception e)
				{
					logger.error("Error while loading setter " + name, e);
				}
			}
		}
		return infos;
	}


	/**
	 * Should the setters be bound automatically. True by default
	 * @return whether setters should be bound automatically
	 */
	protected boolean bindSettersAutomatically()
	{
		return true;
	}


	/**
	 * Should the getters be bound automatically. True by default
	 * @return whether getters should be bound automatically
	 */
	protected boolean bindGettersAutomatically()
	{
		return true;
	}


	protected MBeanNotificationInfo[] createMBeanNotificationInfo()
	{
		return new MBeanNotificationInfo[]{};
	}


	protected OpenMBeanOperationInfo[] createMBeanOperationInfo()
	{
		return new OpenMBeanOperationInfo[]{};
	}


	protected OpenMBeanAttributeInfo[] createMBeanAttributeInfo()
	{
		return new OpenMBeanAttributeInfo[]{};
	}


	protected OpenMBeanConstructorInfo[] createMBeanConstructorInfo()
	{
		return new OpenMBeanConstructorInfo[]{};
	}


	/**
	 * Returns MBean description
	 * @return the MBean description
	 */
	protected abstract String getMBeanDescription();


	/*
	 * (non-Javadoc)
	 * @see javax.management.DynamicMBean#invoke(java.lang.String,
	 * java.lang.Object[], java.lang.String[])
	 */
	@Override
	public final Object invoke(String actionName, Object[] params, String[] signature) throws MBeanException,
			ReflectionException
	{

		// The signature must be non-null and must match params in length. Each entry must be a
		// name Class.forName can load, so a primitive name such as "int" ends in a
		// ReflectionException.
		Class signatureClasses[] = new Class[signature.length];
		int i = 0;
		Method m;
		Object result;

		try
		{
			for (String typeName : signature)
			{
				signatureClasses[i++] = Class.forName(typeName);
			}
			// The method is looked up by name among the public methods of the runtime class. The
			// operations returned by createMBeanOperationInfo are not consulted.
			m = this.getClass().getMethod(actionName, signatureClasses);
			result = m.invoke(this, params);
		}
		catch (Exception e)
		{
			throw new ReflectionException(e);
		}
		return result;
	}


	/*
	 * (non-Javadoc)
	 * @see
	 * javax.management.DynamicMBean#setAttribute(javax.management.Attribute)
	 */
	@Override
	public void setAttribute(Attribute attribute) throws AttributeNotFoundException, InvalidAttributeValueException,
			MBeanException, ReflectionException
	{
		if (setters.containsKey(attribute.getName()))
		{
			try
			{
				setters.get(attribute.getName()).invoke(this, attribute.getValue());
			}
			catch (Exception e)
			{
				throw new ReflectionException(e);
			}
		}
		else
		{
			// Unlike getAttribute, this exception carries the attribute name.
			throw new AttributeNotFoundException(attribute.getName());
		}

	}


	/*
	 * (non-Javadoc)
	 * @see
	 * javax.management.DynamicMBean#setAttributes(javax.management.AttributeList
	 * ) Returns all attributes from list (in opposition to abstract method
	 * behaviour)
	 */
	@Override
	public final AttributeList setAttributes(AttributeList attributes)
	{
		// Failures are logged and skipped. The returned list is the input unchanged, so it also
		// contains attributes that were not set.
		Iterator iter = attributes.iterator();
		while (iter.hasNext())
		{
			Attribute att = (Attribute) iter.next();
			try
			{
				this.setAttribute(att);
			}
			catch (Exception e)
			{
				logger.error("Error while setting attribute " + att.getName(), e);
			}
		}
		return attributes;
	}


	/**
	 * Gets the monitors defined as internal MBean parts.
	 * @return a non-<code>null</code> list of monitors
	 */
	public List<MonitorMBean> getMonitors()
	{
		// Returns a new empty list on each call; subclasses override this to expose monitors.
		return new ArrayList<MonitorMBean>();
	}
}
