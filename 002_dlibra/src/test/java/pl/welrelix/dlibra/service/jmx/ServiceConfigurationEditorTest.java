/*
 * Registers a ServiceConfigurationEditor for an "ex" configuration on the platform MBean server.
 * It expects every property to be readable as an attribute, and a property whose
 * ".editableAtRuntime" companion is "true" to be writable through to the bean. Writing any other
 * property should fail with AttributeNotFoundException and leave its value unchanged.
 */
package pl.welrelix.dlibra.service.jmx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.lang.management.ManagementFactory;

import javax.management.Attribute;
import javax.management.AttributeNotFoundException;
import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.junit.Test;

import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;

/**
 * A service's configuration seen and changed through its MBean on the platform MBean server.
 */
public class ServiceConfigurationEditorTest
{
	@Test
	public void onlyPropertiesEditableAtRuntimeChange() throws Exception
	{
		ServiceConfigurationBean conf = new ServiceConfigurationBean();
		conf.setServiceType("ex");
		conf.setProperty("service.reconnectInterval", "60");
		conf.setProperty("service.reconnectInterval.editableAtRuntime", "true");
		conf.setProperty("event.channelId", "3");
		MBeanServer server = ManagementFactory.getPlatformMBeanServer();
		ObjectName name = new ObjectName("pl.welrelix.dlibra:type=ServiceConfiguration,service=ex");
		server.registerMBean(new ServiceConfigurationEditor(conf), name);
		try
		{
			assertEquals("3", server.getAttribute(name, "event.channelId"));
			server.setAttribute(name, new Attribute("service.reconnectInterval", "5"));
			assertEquals("5", conf.getProperty("service.reconnectInterval"));
			try
			{
				server.setAttribute(name, new Attribute("event.channelId", "4"));
				fail("read-only property changed");
			}
			catch (AttributeNotFoundException e)
			{
			}
			assertEquals("3", conf.getProperty("event.channelId"));
		}
		finally
		{
			// The platform server is shared by the whole JVM, so the name has to be freed in the
			// finally block, or a later registration under it would fail.
			server.unregisterMBean(name);
		}
	}
}
