package pl.welrelix.dlibra.web.fw.resources;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.ServletContext;

import org.apache.commons.collections.map.MultiValueMap;
import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.exceptions.ConfigurationException;
import pl.welrelix.dlibra.web.fw.resources.jcr.JCRManager;
import pl.welrelix.util.IOUtils;

/**
 * The class that creates and holds the configured resource managers
 */
public class ResourcesManager {

    /** Property name used to store resource manager key in Properties object **/
    public static final String P_RESOURCES_MANAGER_KEY = "resources.manager.key";

    /** constant specifying base path property name **/
    public static final String BASE_CONF_PATH_POPERTY = "base.path";

    /** Constants of core managers unique ids **/
    public static final String DEFAULT_AUTHORIZATION_PROVIDER = "rights";
    public static final String DEFAULT_AUTHENTICATION_PROVIDER_NAME = "auth";
    public static final String DEFAULT_SERVICES_PROVIDER_NAME = "services";
    public static final String DEFAULT_JCR_MANAGER_NAME = "jcr";

    /**
     * Initialization parameter for servlet, which points to location of
     * configuration files.
     */
    public static final String INIT_CONF_DIR = "conf.dir";

    /** Flag guaranteeing that the managers are configured only once **/
    protected static boolean configured = false;

    private static Logger logger = Logger.getLogger(ResourcesManager.class);

    /** Map with all managers: from id to manager (see getManagersIds below) **/
    protected static final Map<String, AbstractManager> resourceManagers = new HashMap<String, AbstractManager>();

    /**
     * Multi value map (1:n) between manager classes and their ids (see
     * getManagersIds below).
     **/
    protected static final MultiValueMap managersClassesToIds = new MultiValueMap();

    /**
     * Configures web application, wrapping its InitParameters.
     * 
     * @param context
     *            servlet context object.
     * @throws ConfigurationException
     */
    public static synchronized void configure(ServletContext context)
            throws ConfigurationException {
        // Runs only once per class loader. configured is set even when the path is empty and no
        // manager was created, so a later call never retries.
        if (!configured) {
            logger.info("Configuring Manager...");
            String realPath = context
                    .getRealPath(context.getInitParameter(INIT_CONF_DIR));
            if (realPath == null)
                throw new ConfigurationException("No configuration directory: " + INIT_CONF_DIR);
            if (realPath.length() > 0)
                configureResourceManagers(realPath, context);
            configured = true;
            logger.info("Manager configuration finished.");
        }
    }

    /**
     * Gets a manager.
     * 
     * @param id
     *            id of this manager.
     * @return manager with the given id or null.
     */
    public static AbstractManager getManager(String id) {
        return resourceManagers.get(id);
    }

    /**
     * Gets JCR manager instance
     * 
     * @return instance of <code>JCRManager</code>
     */
    public static JCRManager getJCRManager() {
        return (JCRManager) resourceManagers.get(DEFAULT_JCR_MANAGER_NAME);
    }

    /**
     * Configures resource managers, giving them their respective configuration.
     * 
     * @param baseConfigPath
     *            path to configuration files directory.
     * @throws ConfigurationException
     */
    @SuppressWarnings("unchecked")
    protected static void configureResourceManagers(String baseConfigPath,
            ServletContext context) throws ConfigurationException {
        XStream xs = new XStream(new DomDriver());
        try {
            // The order of entries in resource-managers.xml (read as UTF-8 from the configuration
            // directory) is only a starting order. Dependencies decide the real creation order.
            List<ResourceInfo> infos;
            try (InputStreamReader reader = new InputStreamReader(new FileInputStream(baseConfigPath
                    + File.separator + "resource-managers.xml"), "UTF8")) {
                infos = (ArrayList<ResourceInfo>) xs.fromXML(reader);
            }

            // Each pass of the loop creates every pending manager whose dependencies are all
            // already created. The loop stops when nothing is pending or a pass created nothing.
            // For example, with A depending on B and A listed first, pass 1 creates B and pass 2
            // creates A.
            Set<String> initializedManagers = new HashSet<String>();
            int initSize;
            do {
                initSize = infos.size();
                for (Iterator<ResourceInfo> iter = infos.iterator(); iter
                        .hasNext();) {
                    ResourceInfo info = iter.next();
                    boolean canBeInit = true;
                    // A dependency must be the id of another entry. An id that is never created
                    // keeps this entry pending until the cycle error below.
                    for (String dep : info.getDependencies()) {
                        if (!initializedManagers.contains(dep)) {
                            canBeInit = false;
                            break;
                        }
                    }
                    if (canBeInit) {
                        Properties conf = loadProperties(baseConfigPath
                                + File.separator + info.getData());
                        // System variables are replaced before the two keys below are set. So
                        // base.path and the manager key always override any value of the same name
                        // in the manager's own file.
                        IOUtils.replaceSystemVariables(conf);
                        conf.setProperty(BASE_CONF_PATH_POPERTY, baseConfigPath);
                        conf.setProperty(P_RESOURCES_MANAGER_KEY, info.getId());
                        String className = conf.getProperty("class.name");
                        logger.info("Creating resource manager: " + className);
                        Class<AbstractManager> managerClass = (Class<AbstractManager>) Class.forName(className);
                        // Every manager class needs a public constructor taking (Properties,
                        // ServletContext).
                        Constructor constructor = managerClass.getConstructor(Properties.class, ServletContext.class);
                        AbstractManager resManager = (AbstractManager) constructor.newInstance(conf,
                                context);
                        resourceManagers.put(info.getId(), resManager);
                        // One class may be registered under several ids, for example two instances
                        // with different configuration files.
                        managersClassesToIds.put(managerClass, info.getId());
                        initializedManagers.add(info.getId());
                        // Removing through the iterator allows the list to shrink during the pass
                        // without a ConcurrentModificationException.
                        iter.remove();
                    }
                }
            } while (!infos.isEmpty() && (initSize != infos.size()));

            // Entries left here either form a dependency cycle or depend on an id that no entry
            // provides.
            if (!infos.isEmpty()) {
                throw new ConfigurationException(
                        "Possible dependencies cycle between managers! Not initialized managers: "
                                + infos.toString());
            }
        } catch (Exception e) {
            // Every failure is wrapped again here, including the cycle exception thrown just
            // above.
            throw new ConfigurationException(e);
        }
    }

    private static Properties loadProperties(String file) throws IOException {
        Properties props = new Properties();

        // we load proper configuration parameters
        try (InputStream is = new FileInputStream(new File(file))) {
            props.load(is);
        }
        return props;
    }

    /**
     * Shuts down all configured managers
     */
    public static void shutdownManagers() {
        // Managers are shut down in HashMap order, not in reverse dependency order.
        for (AbstractManager man : resourceManagers.values()) {
            man.shutdown();
        }
    }

    /**
     * Returns a list of manager ids by a manager class
     * 
     * @param clazz
     *            class of manager to get
     * @return list of manager ids or an empty list
     */
    public static Collection<String> getManagersIds(Class<? extends AbstractManager> clazz) {
        // getCollection gives null for a class never registered. That case becomes a new empty
        // list.
        Collection ids = managersClassesToIds.getCollection(clazz);
        return (Collection<String>) (ids == null ? new ArrayList<String>() : ids);
    }

    /**
     * Returns all plugins which implement the class pluginsClass
     * 
     * @param pluginsClass
     * @return all plugins which implement the class pluginsClass
     */
    public static Collection getPlugins(Class pluginsClass) {
        Set<AbstractManager> plugins = new HashSet<AbstractManager>();
        for (Map.Entry<String, AbstractManager> entry : resourceManagers.entrySet()) {

            // getInterfaces() returns interfaces implemented by an object class
            // directly
            // if Plugin1 implements Plugin, Plugin2 implements Plugin,
            // Plugin3 implements Plugin2 getInterfaces() for entry of
            // classes Plugin1, 2, 3 will return Plugin
            // only for classes explicitly declared with implements keyword
            // for Plugin 3 only Plugin2
            Class[] interfaces = entry.getValue().getClass().getInterfaces();
            // Interfaces of superclasses are not examined either. A manager that inherits
            // pluginsClass from a parent class is not returned.
            if (interfaces.length > 0) {
                for (Class interfaceClass : interfaces) {
                    if (interfaceClass.equals(pluginsClass)) {
                        plugins.add(entry.getValue());
                    }
                }
            }
        }

        return plugins;
    }
}
