/*
 * Prepares the web application once at startup and releases its resources at shutdown. It
 * configures log4j from WEB-INF with periodic reloading, optionally sets the JVM default time
 * zone, records the HTTP and HTTPS ports for ServletRequestWrapper, and loads page definitions and
 * servlet settings. It then makes sure an encryption key exists in the settings before configuring
 * ResourcesManager, which contextDestroyed shuts down again. Logging is configured first so that
 * every later message uses the log4j configuration, and settings are configured before they are
 * read for the key.
 */
package pl.welrelix.dlibra.web.fw;

import java.util.TimeZone;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.common.ASCIILogo;
import pl.welrelix.dlibra.web.common.exceptions.ConfigurationException;
import pl.welrelix.dlibra.web.common.util.Settings;
import pl.welrelix.dlibra.web.fw.pages.PageInformationManager;
import pl.welrelix.dlibra.web.fw.resources.ResourcesManager;
import pl.welrelix.dlibra.web.fw.util.ServletSettings;
import pl.welrelix.dlibra.web.fw.util.servlet.ServletRequestWrapper;
import pl.welrelix.util.IOUtils;
import pl.welrelix.util.crypto.CryptoUtils;
import pl.welrelix.util.log4j.Log4jUtils;

/**
 * Listens to context initialization events, initializes {@link ServletContext}
 */
public class ConfigurationContextListener
    implements ServletContextListener
{
    /** logger... */
    private static final Logger logger = Logger.getLogger(ConfigurationContextListener.class);

    /** log4j configuration file names */
    private static final String LOGGING_CONFIG_FILENAME = "log4j.properties";

    /** how often log4j configuration should be refreshed, in ms */
    private static final int LOGGING_CONFIG_RELOAD_TIME = 600000;

    /** names of servlet parameters */
    private static final String HTTP_PORT_PARAM = "port.http";

    /**
     * Context init parameter read at startup; it must hold an integer, otherwise Integer.parseInt
     * throws and initialisation stops.
     */
    private static final String HTTPS_PORT_PARAM = "port.https";

    private static final String TOMCAT_TIMEZONE_PARAM = "tomcat.timezone";


    @Override
    public void contextInitialized(ServletContextEvent evt)
    {
        ServletContext servletContext = evt.getServletContext();
        // Runs before any other step logs, so the logo and later messages follow the loaded
        // configuration.
        configureLogging(servletContext);

        // tomcat.timezone
        String timezone = servletContext.getInitParameter(TOMCAT_TIMEZONE_PARAM);
        if (timezone != null)
        {
            // Changes the default time zone for the whole JVM, not just this application; an
            // unrecognised ID gives GMT.
            TimeZone.setDefault(TimeZone.getTimeZone(timezone));
        }

        // logo
        logger.info(ASCIILogo.getLogo(IOUtils.getVersion()));

        // port.http
        ServletRequestWrapper.setHttpPort(Integer.parseInt(servletContext
                .getInitParameter(HTTP_PORT_PARAM)));

        // port.https
        ServletRequestWrapper.setHttpsPort(Integer.parseInt(servletContext
                .getInitParameter(HTTPS_PORT_PARAM)));

        // PageInformationManager
        try
        {
            // Page definitions are loaded before ServletSettings.configure; a
            // ConfigurationException from either step aborts startup as a RuntimeException.
            PageInformationManager pim = PageInformationManager.getInstance();
            pim.setConfiguration(servletContext.getRealPath(ServletSettings.PARAM_PAGESXML_PATH));
            ServletSettings.configure(servletContext);
        }
        catch (ConfigurationException e)
        {
            throw new RuntimeException("Cannot configure PageInformationManager");
        }

        // Read only after ServletSettings.configure has run, so this returns the configured
        // settings.
        Settings settings = ServletSettings.getSettings();
        try
        {
            // A key is generated only when none is stored yet; any failure here is only logged,
            // and startup continues.
            if (settings.getProperty(Settings.ENCRYPTION_KEY) == null)
            {
                logger.info("Serialized encryption key not found - generating new one.");
                CryptoUtils cryptoUtils = new CryptoUtils();
                settings.setProperty(Settings.ENCRYPTION_KEY, cryptoUtils.getKey());
            }
            else
            {
                logger.info("Using previously serialized encryption key.");
            }
        }
        catch (Exception e)
        {
            logger.error("Error while initializing context: " + e.getMessage(), e);
        }
        finally
        {
            // Placed in finally so that ResourcesManager is configured even if the key step threw;
            // its own errors are logged rather than rethrown.
            try
            {
                ResourcesManager.configure(servletContext);
            }
            catch (Exception e)
            {
                logger.error("Error while initializing context: " + e.getMessage(), e);
            }
        }
    }


    /**
     * Configures log4j with configuration file LOGGING_CONFIG_FILENAME in
     * /WEB-INF. File is configured to load periodically with period
     * LOGGING_CONFIG_RELOAD_TIME in ms (every 10 minutes).
     */
    private void configureLogging(ServletContext servletContext)
    {
        // log4j.properties is looked up in the real file-system directory of WEB-INF.
        String loggingConfigPath = servletContext.getRealPath("/WEB-INF");
        Log4jUtils.configureLogging(LOGGING_CONFIG_FILENAME, loggingConfigPath,
            LOGGING_CONFIG_RELOAD_TIME);
    }


    @Override
    public void contextDestroyed(ServletContextEvent evt)
    {
        // Counterpart of the ResourcesManager.configure call made at startup.
        ResourcesManager.shutdownManagers();
    }

}
