package pl.welrelix.dlibra.web.common.util.io;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.FactoryConfigurationError;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.exceptions.ConfigurationException;

/**
 * Base class for configuration loaded form files.
 * 
 * @param <E>
 *            object holding single part of configuration.
 */
public abstract class FileConfiguredClass<E> {
    /**
     * The suffix used to name the custom file.
     */
    public static final String CUSTOM_SUFFIX = "-custom";

    /** Base conifg file. */
    private File baseConfigFile = null;

    /** Files to 'watch' for change. */
    private Map<File, Long> updateFiles = new HashMap<File, Long>();

    /** Parameter assigned. */
    private String additionalParameter = null;

    /**
     * Sets up the configuration
     * 
     * @param configFilePath
     *            path to the file
     * @throws ConfigurationException
     *             on exception
     */
    public final synchronized void setConfiguration(String configFilePath)
            throws ConfigurationException {
        File file = new File(configFilePath);
        try {
            // Subclasses may call addFileToWatch while loading, so extra files join the watch map
            // during this call.
            Collection<E> configurationItems = loadElementsFromFile(file);
            setConfiguration(configurationItems);
        } catch (FactoryConfigurationError e) { // parser config
            throw new ConfigurationException(e);
        }

        // The file and its timestamp are recorded only after a successful load. A failed reload
        // leaves the old timestamps in place, so filesModified stays true and the next
        // updateConfiguration call tries again.
        this.baseConfigFile = file;
        this.updateFiles.put(file, new Long(file.lastModified()));
    }

    /**
     * Checks if the configuration needs update because of changed files.
     * 
     */
    protected final void updateConfiguration() {
        // Before the first setConfiguration the map is empty, so this never reloads and
        // baseConfigFile is never read while null.
        if (filesModified()) {
            try {
                setConfiguration(baseConfigFile.getPath());
            } catch (ConfigurationException e) { // log, continue
                // A failed reload is only logged. The abstract setConfiguration is not reached
                // when loading fails, so the items applied earlier stay in effect.
                Logger.getRootLogger().error(e.getMessage(), e);
            }
        }
    }

    /**
     * Checks if files are modified.
     * 
     * @return true if file has been modified.
     */
    private boolean filesModified() {
        Iterator<File> iter = updateFiles.keySet().iterator();
        while (iter.hasNext()) {
            File f = iter.next();
            Long date = updateFiles.get(f);
            // This compares by inequality, not "newer than". A file replaced by an older copy
            // counts as changed. So does a deleted file, since lastModified then returns 0.
            if (f.lastModified() != date.longValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds the file to be watched.
     * 
     * @param file
     *            file
     */
    protected final void addFileToWatch(File file) {
        // Adding a file that is already watched overwrites its timestamp with the current one.
        updateFiles.put(file, new Long(file.lastModified()));
    }

    /**
     * Sets up the configuration
     * 
     * @param configurationItems
     *            config items
     * @throws ConfigurationException
     *             on error
     */
    protected abstract void setConfiguration(Collection<E> configurationItems)
            throws ConfigurationException;

    /**
     * Reads all configuration elements form the file.
     * 
     * @param input
     *            the file
     * @return collection with values
     * @throws ConfigurationException
     *             on error
     */
    protected abstract Collection<E> loadElementsFromFile(File input)
            throws ConfigurationException;

    /**
     * Sets the additional parameter to this class instance.
     * 
     * @param additionalParameter
     *            additional parameter.
     */
    protected final void setAdditionalParameter(String additionalParameter) {
        this.additionalParameter = additionalParameter;
    }
    
    /**
     * Gets the additional parameter to this class instance.
     *
     * @return additional parameter.
     */
    protected final String getAdditionalParameter() {
        return additionalParameter;
    }
}
