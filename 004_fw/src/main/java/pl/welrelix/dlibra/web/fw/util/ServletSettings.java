/*
 * Holds the web application's global configuration as one static instance built from the servlet
 * context. Construction copies every context init parameter into a property map and loads an
 * optional template properties file relative to the application root. It also splits the view
 * style, registers the module names found in the configured packages with PageInformationManager,
 * and creates the LabelsManager. Lookups check the init-parameter map first and fall back to the
 * template properties. configure must run before getSettings, which throws otherwise.
 */
package pl.welrelix.dlibra.web.fw.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.exceptions.ConfigurationException;
import pl.welrelix.dlibra.web.common.pages.Module;
import pl.welrelix.dlibra.web.common.util.Settings;
import pl.welrelix.dlibra.web.fw.pages.PageInformationManager;
import pl.welrelix.dlibra.web.fw.resources.LabelsManager;
import pl.welrelix.dlibra.web.fw.util.servlet.ServletRequestWrapper;
import pl.welrelix.lang.RuntimeClassUtils;
import pl.welrelix.util.IOUtils;

public class ServletSettings implements Settings
{

	public static final String PARAM_PAGESXML_PATH = "/WEB-INF/pages.xml";

	public static final String RESOURCES_SUFFIX = "resources";

	public static final String TEMPLATES_CONFIGURATION_PROPERTIES = "templates.configuration.properties";

	private static final Logger logger = Logger.getLogger(ServletSettings.class);

	protected String publicUserLogin = null;

	protected String styleName = "";

	protected String styleVariant = "";

	/**
	 * Values from the template configuration file. The strings "true" and "false", in any case,
	 * are stored as Boolean and everything else as String. The map is empty when no file is
	 * configured.
	 */
	protected Map<String, Object> templateProperties;

	/**
	 * Init parameters plus values added by setProperty. These take priority over
	 * templateProperties in getProperty.
	 */
	protected final Map<String, Object> properties = new HashMap<String, Object>();

	protected LabelsManager labelsManager;

	protected String mainServletName;

	/**
	 * Set once by configure and returned by getSettings.
	 */
	protected static ServletSettings instance = null;

	/**
	 * The real path of the application root, ending in a separator. It is null only for the
	 * unconfigured constructor.
	 */
	private final String absolutePath;

	/*
	 * Package-private constructor that leaves the settings unconfigured
	 */

	ServletSettings()
	{
		this.absolutePath = null;
	}

	protected ServletSettings(ServletContext context)
	{
		logger.info("Configuring...");
		try
		{
			setupInitParameters(context);
			String absolutePathTemp = context.getRealPath("/");

			// A separator is added so that file names can be joined directly; for example
			// "/srv/app" becomes "/srv/app/".
			if (!absolutePathTemp.endsWith("/"))
				absolutePathTemp += File.separator;
			this.absolutePath = absolutePathTemp;

			// This must come after the init parameters are loaded, because the file name is read
			// from them. It must also come after absolutePath is set, because the file is resolved
			// against it.
			setupGlobalProperties();
			String style = (String) getProperty(INIT_VIEW_STYLE);

			// The style has the form name[:variant]. For example, "classic:blue" gives styleName
			// "classic" and styleVariant "blue". Without a colon, the variant stays empty, and a
			// missing or empty style makes this throw.
			StringTokenizer st = new StringTokenizer(style, ":");

			this.styleName = st.nextToken();
			if (st.hasMoreTokens())
				this.styleVariant = st.nextToken();

			this.publicUserLogin = (String) getProperty(INIT_PUBLIC_USER_LOGIN);

			if (publicUserLogin == null)
			{
				logger.warn("Public user login is not set! All users must authenticate.");
			}

			String componentsDir = context.getInitParameter(COMPONENTS_DIR);
			String layoutDir = context.getInitParameter(LAYOUT_DIR);
			// The resources directories are "<dir>/resources" under the layout and components init
			// parameters, resolved to real paths.
			String layoutResources = context.getRealPath(layoutDir + File.separator + RESOURCES_SUFFIX);
			String componentsResources = context.getRealPath(componentsDir + File.separator + RESOURCES_SUFFIX);

			String compPackages = (String) this.properties.get("COMPONENT_PACKAGES");
			String actPackages = (String) this.properties.get("ACTION_PACKAGES");
			PageInformationManager pim = PageInformationManager.getInstance();
			// The pages configuration is set only when PageInformationManager is not already
			// configured.
			if(!PageInformationManager.isConfigured())
			{
				pim.setConfiguration(context.getRealPath(PARAM_PAGESXML_PATH));
			}
			// The same name set is given to both PageInformationManager and LabelsManager.
			Set<String> modulesNames = getModulesNames(compPackages, actPackages);
			pim.addComponentsWithoutClasses(modulesNames);

			this.labelsManager = new LabelsManager(layoutResources,
					componentsResources, modulesNames);
			
			this.mainServletName = context.getInitParameter(MAIN_SERVLET_NAME);

		}
		catch (ConfigurationException e)
		{
			logger.error("ConfigurationException: " + e.getMessage());
			throw new RuntimeException(e);
		}
		catch (FileNotFoundException e)
		{
			logger
					.error("Template properties file not found: "
							+ e.getMessage());
			throw new RuntimeException(e);
		}
		catch (IOException e)
		{
			logger
					.error("Exception while getting template.properties file"
							+ e.getMessage());
			throw new RuntimeException(e);
		}
	}

	/**
	 * Collects the simple names of concrete Module classes in the given package lists, skipping a
	 * null or empty list. Because only simple names are kept, same-named classes in different
	 * packages merge into one entry.
	 */
	private Set<String> getModulesNames(String componentsPackages,
			String actionPackages)
	{
		Collection<Class> classes = new HashSet<Class>();
		if ((componentsPackages != null) && (!"".equals(componentsPackages)))
		{
			classes.addAll(RuntimeClassUtils.getConcreteClasses(
					componentsPackages, Module.class));
		}
		if ((actionPackages != null) && (!"".equals(actionPackages)))
		{
			classes.addAll(RuntimeClassUtils.getConcreteClasses(actionPackages,
					Module.class));
		}
		Set<String> names = new HashSet<String>();
		for (Class clazz : classes)
		{
			names.add(clazz.getSimpleName());
		}
		return names;
	}

	private void setupInitParameters(ServletContext context)
	{
		Enumeration names = context.getInitParameterNames();
		while (names.hasMoreElements())
		{
			String key = (String) names.nextElement();
			String value = context.getInitParameter(key);
			this.properties.put(key, IOUtils.replaceSystemVariables(value));
		}
	}

	private void setupGlobalProperties() throws IOException
	{
		// This map is created even when no file is configured, so getProperty can always fall back
		// to it.
		this.templateProperties = new HashMap<String, Object>();
		String confFileName = (String) getProperty(TEMPLATES_CONFIGURATION_PROPERTIES);
		if (confFileName != null)
		{
			
			Properties tempConf = new Properties();
			File confFile = new File(this.absolutePath, confFileName);
			// A configured name that does not point to an existing regular file is treated as an
			// error rather than ignored.
			if (!confFile.exists() || !confFile.isFile())
				throw new FileNotFoundException(
						"Given config file does not exists! " + confFileName);
			
			try (FileInputStream in = new FileInputStream(confFile))
			{
				tempConf.load(in);
			}
			IOUtils.replaceSystemVariables(tempConf);
			for (Map.Entry<Object,Object> entry : tempConf.entrySet())
			{
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();
				// For example, "TRUE" is stored as Boolean.TRUE, while "yes" stays a String.
				if (Boolean.TRUE.toString().equalsIgnoreCase(value)
						|| Boolean.FALSE.toString().equalsIgnoreCase(value))
				{
					this.templateProperties.put(key, Boolean.valueOf(value));
				}
				else
				{
					this.templateProperties.put(key, value);
				}
			}
		}
	}

	public static void configure(ServletContext ctx)
	{
		// Only the first call builds the instance; later calls keep the existing one.
		if (instance == null)
			instance = new ServletSettings(ctx);
	}

	public static ServletSettings getSettings()
	{
		if (instance == null)
			throw new RuntimeException(
					"Settings instance was not initialized correctly");
		return instance;
	}

	public String getPublicUserLogin()
	{
		return this.publicUserLogin;
	}

	public Object getProperty(String paramName)
	{
		// This shares the lock with setProperty, so a read never overlaps a write to the map. It
		// returns null when neither map has the name.
		synchronized (this)
		{

			Object value = this.properties.get(paramName);
			if (value == null)
			{
				return this.templateProperties.get(paramName);
			}
			else
			{
				return value;
			}
		}
	}

	public Set<String> getAvailableLanguages()
	{
		return this.labelsManager.getAvailableLanguages();
	}

	public Properties getLabels(String language)
	{
		return (Properties) labelsManager.getResources(language);
	}

	public String getStyleName()
	{
		return styleName;
	}

	public String getStyleVariant()
	{
		return styleVariant;
	}

	public Map<String, Object> getTemplateProperties()
	{
		return this.templateProperties;
	}

	public String getRealPath(String path)
	{
		// A leading separator is dropped to avoid doubling it. For example, "/img/a.png" with root
		// "/srv/app/" gives "/srv/app/img/a.png".
		if (path.startsWith(File.separator))
			return absolutePath + path.substring(1);
		return absolutePath + path;
	}

	public void setProperty(String name, Object value)
	{
		synchronized (this)
		{
			this.properties.put(name, value);
		}
	}

	public String getProfileProviderAddress()
	{
		return getHomePageUrl(true);
	}
	
	public String getHomePageUrl(boolean shouldBeSecure)
	{

		int port = -1;

		String protocol = shouldBeSecure ? "https" : "http";

		String portStr = shouldBeSecure ? ServletRequestWrapper.getHttpsPort()
				: ServletRequestWrapper.getHttpPort();

		if (StringUtils.isNotEmpty(portStr))
		{
			portStr = portStr.replaceAll(":", "");
			port = Integer.parseInt(portStr);
		}

		URL newURL = null;
		
		String homepage = (String) getProperty(BASE_HOMEPAGE);
		int last = homepage.lastIndexOf(getMainServletName());
		// If the homepage does not contain the servlet name, it cannot be cut, and an
		// IllegalStateException is thrown.
		if(last == -1)
			throw new IllegalStateException();
		
		try
		{
			URL oldURL = new URL(homepage.substring(0,last));

			String host = oldURL.getHost();
			String file = oldURL.getFile();
			newURL = new URL(protocol, host, port, file);
		}
		catch (MalformedURLException e)
		{
			throw new IllegalStateException();
		}

		return newURL.toExternalForm();
	}
	
	public String getLibraryID()
	{
		return (String) this.getProperty(LIBRARY_ID);
	}
	
	public String getMainCollectionId() throws NumberFormatException
	{
		return (String) getProperty(MAIN_COLLECTION_ID);
	}
	
	public String getThumbnailsSettings()
	{
		return (String) this.getProperty(THUMBNAILS_SETTINGS);
	}
	
	public String getHomePageHost()
	{
		String homePageUrl = getHomePageUrl(false); 
		// getHomePageUrl(false) yields an http URL, so the scheme is stripped. The text is then
		// cut at the first "/", and any port stays, as in "example.org:8080".
		if (homePageUrl.startsWith("http://"))
		{
			homePageUrl = homePageUrl.substring("http://".length());
		}
		
		int hostEndIndex = homePageUrl.indexOf("/");
		if (hostEndIndex != -1)
		{
			homePageUrl = homePageUrl.substring(0, hostEndIndex);
		}
		
		return homePageUrl;
	}

	public String getMainServletName()
	{
		// A blank configured name falls back to ServletRequestWrapper's default. Otherwise a
		// leading slash is added, so "main" becomes "/main".
		if (StringUtils.isBlank(mainServletName))
		{
			return ServletRequestWrapper.DEFAULT_SERVLET_NAME;
		}
		else
		{
			return "/" + mainServletName;
		}
	}

	public Object getCurrentVersion()
	{
		return this.getProperty(DLIBRA_VERSION);
	}
}
