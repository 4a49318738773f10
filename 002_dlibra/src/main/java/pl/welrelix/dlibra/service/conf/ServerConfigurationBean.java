/*
 * Holds server-wide settings and the ordered list of per-service configurations, and pushes shared
 * values into every service already added. Changing the host or port re-sends both to each
 * service. Setting the base configuration directory loads default-service.properties and then
 * passes the directory on to each service. A newly added service gets the current defaults, host
 * and port, but not the directory, so services must be added before setBaseConfigurationDirectory
 * is called.
 */
package pl.welrelix.dlibra.service.conf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Properties;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.service.AbstractUserAuthenticator;
import pl.welrelix.dlibra.service.DefaultPasswordChecker;
import pl.welrelix.dlibra.service.ServiceType;
import pl.welrelix.dlibra.service.ServiceUrl;
import pl.welrelix.dlibra.system.SystemServices;

/**
 * this bean keeps the information about the server configuration and used
 * services and their parameters.
 */
public class ServerConfigurationBean
{
	private static final String DEFAULT_SERVICE_PROPERTIES = "default-service.properties";

	private static final Logger logger = Logger.getLogger(ServerConfigurationBean.class);

	/**
	 * This is the default port, also read once when systemServicesUrl is initialized below; a
	 * later setServerPort does not change that url.
	 */
	private int serverPort = 10051;

	private InetAddress serverHost;

	/**
	 * Parsed by ServiceUrl(String), so the text must follow the //host:port/type form.
	 */
	private ServiceUrl systemServicesUrl = new ServiceUrl("//127.0.0.1:"
			+ serverPort + "/" + SystemServices.SERVICE_TYPE_STRING);

	private List<ServiceConfigurationBean> servicesConfigurationsList = new ArrayList<ServiceConfigurationBean>();

	private Properties defaultServiceProperties = new Properties();

	private String databaseConfigurationFile;

	private String smtpConfigurationFile;

	private String luceneConfigurationFile;

	private String baseConfigurationDirectory;

	private String extensionsDirectory;

	private String userAuthenticatorClass;

	@SuppressWarnings("unchecked")
	public void setUserAuthenticatorClass(String userAuthenticatorClass) throws ClassNotFoundException
	{
		this.userAuthenticatorClass = userAuthenticatorClass;
		// The class is also loaded by name and stored in a static field of DefaultPasswordChecker,
		// so the choice applies to the whole process. An unknown name throws
		// ClassNotFoundException after the name field has already been set.
		DefaultPasswordChecker.userAuthenticatorClass = (Class<? extends AbstractUserAuthenticator>) Class.forName(userAuthenticatorClass);
	}

	public String getUserAuthenticatorClass()
	{
		return userAuthenticatorClass;
	}

	public InetAddress getServerHost()
	{
		return serverHost;
	}

	public void setServerHost(String serverHostString) throws UnknownHostException
	{
		this.serverHost = InetAddress.getByName(serverHostString);
		// If the name can't be resolved, the exception is thrown before the field changes, and
		// services are not updated.
		updateServerInfoInServices();
	}

	/**
	 * Copies the current host and port into every service added so far; services added later get
	 * them in addServiceConfiguration.
	 */
	private void updateServerInfoInServices()
	{
		for (Iterator<ServiceConfigurationBean> iter = servicesConfigurationsList.iterator(); iter
				.hasNext();)
		{
			ServiceConfigurationBean service = iter.next();
			service.setBasicServerInfo(getServerHost(), getServerPort());
		}
	}

	public int getServerPort()
	{
		return serverPort;
	}

	public void setServerPort(int serverPort)
	{
		this.serverPort = serverPort;
		updateServerInfoInServices();
	}

	public Iterator<ServiceConfigurationBean> getServicesConfigurationsForwardIterator()
	{
		return new Iterator<ServiceConfigurationBean>()
		{
			// The iterator reads the live list by index, so services added during forward
			// iteration are still reached; remove is refused.
			private List<ServiceConfigurationBean> servicesList = servicesConfigurationsList;

			int position = 0;

			public void remove()
			{
				throw new UnsupportedOperationException("Services deletion not allowed!");
			}

			public boolean hasNext()
			{
				return position < servicesList.size();
			}

			public ServiceConfigurationBean next()
			{
				if (!hasNext())
					throw new NoSuchElementException();
				return servicesList.get(position++);
			}
		};
	}

	public Iterator<ServiceConfigurationBean> getServicesConfigurationsBackwardIterator()
	{
		return new Iterator<ServiceConfigurationBean>()
		{
			private List<ServiceConfigurationBean> servicesList = servicesConfigurationsList;

			// Starts at the last index; on an empty list this is -1, so hasNext is false at once.
			int position = servicesList.size() - 1;

			public void remove()
			{
				throw new UnsupportedOperationException("Services deletion not allowed!");
			}

			public boolean hasNext()
			{
				return position >= 0;
			}

			public ServiceConfigurationBean next()
			{
				if (!hasNext())
					throw new NoSuchElementException();
				return servicesList.get(position--);
			}
		};
	}

	public void addServiceConfiguration(ServiceConfigurationBean serviceConfiguration)
	{
		// Defaults are merged first, with the service's own values winning, and then host and port
		// are copied. The bean is kept in the caller's order, which the forward and backward
		// iterators expose.
		serviceConfiguration.includeDefaultValues(defaultServiceProperties);
		serviceConfiguration
				.setBasicServerInfo(getServerHost(), getServerPort());
		servicesConfigurationsList.add(serviceConfiguration);
	}

	public ServiceUrl getSystemServicesUrl()
	{
		return systemServicesUrl;
	}

	public void setSystemServicesUrl(String systemServicesUrlString)
	{
		this.systemServicesUrl = new ServiceUrl(systemServicesUrlString);
	}

	public Properties getDefaultServiceProperties()
	{
		return defaultServiceProperties;
	}

	public void setDefaultServiceProperties(Properties defaultServiceConfiguration)
	{
		// Each service merges the new defaults under its own properties; keys from earlier
		// defaults already merged into a service stay there.
		this.defaultServiceProperties = defaultServiceConfiguration;
		for (Iterator<ServiceConfigurationBean> iter = servicesConfigurationsList.iterator(); iter
				.hasNext();)
		{
			ServiceConfigurationBean service = iter.next();
			service.includeDefaultValues(getDefaultServiceProperties());
		}

	}

	public ServiceConfigurationBean getServiceConfiguration(ServiceType serviceType)
	{
		// A null type matches nothing; otherwise the first service with an equal type is returned,
		// or null when none matches.
		if (serviceType == null)
			return null;

		for (Iterator<ServiceConfigurationBean> iter = servicesConfigurationsList
				.iterator(); iter.hasNext();)
		{

			ServiceConfigurationBean serviceConf = iter.next();
			if (serviceType.equals(serviceConf.getServiceType()))
			{
				return serviceConf;
			}
		}
		return null;
	}

	public String getDatabaseConfigurationFile()
	{
		return databaseConfigurationFile;
	}

	public void setDatabaseConfigurationFile(String databaseConfigurationFile)
	{
		this.databaseConfigurationFile = databaseConfigurationFile;
	}

	public String getSmtpConfigurationFile()
	{
		return smtpConfigurationFile;
	}

	public void setSmtpConfigurationFile(String smtpConfigurationFile)
	{
		this.smtpConfigurationFile = smtpConfigurationFile;
	}

	public String getBaseConfigurationDirectory()
	{
		return baseConfigurationDirectory;
	}

	public void setBaseConfigurationDirectory(String baseConfigurationDirectory)
	{
		this.baseConfigurationDirectory = baseConfigurationDirectory;
		// A missing or unreadable defaults file is only logged, and the previous defaults stay in
		// place. The directory is still passed on to every service.
		try
		{
			loadDefaultServiceProperties();
		}
		catch (IOException e)
		{
			logger.warn("Problem opening default services configuration file! "
					+ e.getMessage());
			logger.debug(
					"Problem opening default services configuration file!", e);
		}

		for (Iterator<ServiceConfigurationBean> iter = servicesConfigurationsList.iterator(); iter
				.hasNext();)
		{
			ServiceConfigurationBean service = iter.next();
			// Each service then loads its own baseDir/type/service.properties.
			service.setBaseConfigDir(getBaseConfigurationDirectory());
		}
	}

	private void loadDefaultServiceProperties() throws IOException
	{
		Properties defaultProps = new Properties();
		// The file read is baseConfigurationDirectory/default-service.properties, and the stream
		// is closed even if load fails.
		try (FileInputStream in = new FileInputStream(getBaseConfigurationDirectory()
				+ File.separator + DEFAULT_SERVICE_PROPERTIES))
		{
			defaultProps.load(in);
		}
		// The loaded properties replace the defaults object rather than being merged into it, and
		// are then pushed into every current service.
		setDefaultServiceProperties(defaultProps);
	}

	public String getExtensionsDirectory()
	{
		return extensionsDirectory;
	}

	public void setExtensionsDirectory(String pluginsDirectory)
	{
		this.extensionsDirectory = pluginsDirectory;
	}

	public String getLuceneConfigurationFile()
	{
		return luceneConfigurationFile;
	}

	public void setLuceneConfigurationFile(String luceneConfigurationFile)
	{
		this.luceneConfigurationFile = luceneConfigurationFile;
	}

}
