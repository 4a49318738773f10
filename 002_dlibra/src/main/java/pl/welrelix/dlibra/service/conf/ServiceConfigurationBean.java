/*
 * Holds one service's settings: type, description, version, password, factory class, id, server
 * host and port, and a Properties map. That map is layered from three sources: server defaults
 * merged underneath by includeDefaultValues, the service.properties file read in setBaseConfigDir,
 * and explicit addProperties or setProperty calls. File-valued properties resolve to
 * baseConfigDir/serviceType/value.
 */
package pl.welrelix.dlibra.service.conf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.util.Properties;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.service.LocalServiceFactory;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.service.ServiceInfo;
import pl.welrelix.dlibra.service.ServiceType;
import pl.welrelix.dlibra.service.ServiceUrl;
import pl.welrelix.util.IOUtils;

/**
 * this bean represents a various parameters of a single service
 */
public class ServiceConfigurationBean
{
	private final static Logger logger = Logger.getLogger(ServiceConfigurationBean.class);

	private static final String SERVICE_PROPERTIES = "service.properties";

	private ServiceType serviceType = null;

	private String serviceDescription = null;

	private String serviceVersion = null;

	private Class<LocalServiceFactory> serviceFactoryClass = null;

	private String password = null;

	private Properties serviceProperties = new Properties();

	private boolean binded;

	private ServiceId id;

	private InetAddress serverHost;

	private int serverPort;

	private String baseConfigDir;

	public void setProperty(String name, String value)
	{
		serviceProperties.setProperty(name, value);
	}

	public String getProperty(String name)
	{
		return serviceProperties.getProperty(name);
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getServiceDescription()
	{
		return serviceDescription;
	}

	public void setServiceDescription(String serviceDescription)
	{
		this.serviceDescription = serviceDescription;
	}

	public Class<LocalServiceFactory> getServiceFactoryClass()
	{
		return serviceFactoryClass;
	}

	@SuppressWarnings("unchecked")
	public void setServiceFactoryClass(String serviceFactoryClassName) throws ClassNotFoundException
	{
		// Loads the named class; an unknown name throws ClassNotFoundException and leaves the
		// previous class in place.
		this.serviceFactoryClass = (Class<LocalServiceFactory>) Class
				.forName(serviceFactoryClassName);
	}

	public ServiceType getServiceType()
	{
		return serviceType;
	}

	public void setServiceType(String serviceTypeString)
	{
		this.serviceType = new ServiceType(serviceTypeString);
	}

	public String getServiceVersion()
	{
		return serviceVersion;
	}

	public void setServiceVersion(String serviceVersion)
	{
		this.serviceVersion = serviceVersion;
	}

	public void setBinded(boolean b)
	{
		binded = b;
	}

	public boolean isBinded()
	{
		return binded;
	}

	public long getPropertyLong(String name)
	{
		// A missing property passes null to parseLong, which throws NumberFormatException, as it
		// does for non-numeric text.
		return Long.parseLong(getProperty(name));
	}

	public int getPropertyInt(String name)
	{
		return Integer.parseInt(getProperty(name));
	}

	/**
	 * Returns new properties backed by the properties of the Service as
	 * defaults. The made changes will not be kept for the later use. See also
	 * the addProperties(Properties props) method.
	 */
	public Properties getProperties()
	{
		// The result holds no entries of its own and keeps the service's map as its defaults.
		// getProperty sees those defaults, while keySet and size see only what the caller adds.
		return new Properties(serviceProperties);
	}

	public void setProperties(Properties props)
	{
		// A fresh map is used so later changes to props don't reach this service; defaults merged
		// earlier are dropped.
		serviceProperties = new Properties();
		serviceProperties.putAll(props);
	}

	public String getProperty(String name, String defaultValue)
	{
		return serviceProperties.getProperty(name, defaultValue);
	}

	void setBasicServerInfo(InetAddress serverHost, int serverPort)
	{
		this.serverHost = serverHost;
		this.serverPort = serverPort;
	}

	public ServiceUrl getURL()
	{
		// Built anew on each call from the current host, type and port; a null host makes
		// ServiceUrl throw NullPointerException when it formats the address.
		return new ServiceUrl(serverHost, serviceType, serverPort);
	}

	public ServiceId getId()
	{
		return id;
	}

	public void setId(ServiceId id)
	{
		this.id = id;
	}

	public ServiceInfo getServiceInfo()
	{
		// Reports the service as connected, regardless of the binded flag.
		return new ServiceInfo(id, getURL(), serviceDescription, true);
	}

	/**
	 * Adds the given properties to this service's configuration, overriding
	 * the existing ones with the same names.
	 * 
	 * @param props
	 */
	public void addProperties(Properties props)
	{
		if (props != null)
		{
			// A null props is ignored. Otherwise props is passed through
			// IOUtils.replaceSystemVariables, and then its entries override existing ones with the
			// same names.
			IOUtils.replaceSystemVariables(props);
			serviceProperties.putAll(props);
		}
	}

	public String getConfigFileProperty(String propertyName, String defaultValue)
	{
		String value = serviceProperties.getProperty(propertyName, defaultValue);
		// With base dir /conf, type sys and value a.xml on a '/' separator, the result is
		// /conf/sys/a.xml; an absent property with no default gives null.
		return value == null ? null : getBaseConfigDir() + File.separator
				+ getServiceType().toString() + File.separator + value;
	}

	public String getConfigFileProperty(String propertyName)
	{
		return getConfigFileProperty(propertyName, null);
	}

	public void includeDefaultValues(Properties defaultServiceProperties)
	{
		Properties props = new Properties();
		props.putAll(defaultServiceProperties);
		// Own values are put last, so they override defaults with the same key; the defaults are
		// copied in, not kept as a defaults chain.
		props.putAll(serviceProperties);
		serviceProperties = props;
	}

	public String getBaseConfigDir()
	{
		return baseConfigDir;
	}

	public void setBaseConfigDir(String baseConfigDir)
	{
		this.baseConfigDir = baseConfigDir;

		try
		{
			// setServiceType must come before this call, because the file path includes the type.
			loadServiceProperties();
		}
		catch (IOException e)
		{
			logger.warn("Problem opening services configuration file! "
					+ e.getMessage());
			logger.debug(
					"Problem opening default services configuration file!", e);
		}

	}

	private void loadServiceProperties() throws IOException
	{
		Properties props = new Properties();
		// Using the file name as both key and default lets a property named service.properties
		// point to another file; otherwise baseConfigDir/type/service.properties is read.
		String configFileProperty = getConfigFileProperty(SERVICE_PROPERTIES,
				SERVICE_PROPERTIES);
		File propsFile = new File(configFileProperty);
		// A missing file, or a directory at that path, is skipped silently; only a read failure
		// reaches the warning in setBaseConfigDir.
		if (propsFile.exists() && !propsFile.isDirectory())
		{
			try (FileInputStream in = new FileInputStream(configFileProperty))
			{
				props.load(in);
			}
			addProperties(props);
		}
	}

	public InetAddress getServerHost()
	{
		return serverHost;
	}
	
}
