package pl.welrelix.dlibra.web.fw.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.exceptions.ConfigurationException;

/**
 * This class is responsible for managing components' labels.
 */
public class LabelsManager {

    static final class ResourceFilenameFilter implements FilenameFilter {

        public boolean accept(File dir, String name) {
            // Accepts any name with an underscore before the ".xml" ending, such as
            // "search_en.xml". A name like "en.xml" is rejected.
            return name.matches(".+_.+" + LabelsManager.LABEL_EXTENSION_REGEXP);
        }
    }

    /**
     * Logger
     */
    private static final Logger logger = Logger.getLogger(LabelsManager.class);

    private static final String LABEL_EXTENSION = ".xml";

    private static final String LABEL_EXTENSION_REGEXP = "\\.xml";

    private static final String CUSTOM_FILE_BASE_NAME = "WEBAPP";
    /**
     * Base paths for resources required by components and layouts
     */
    private static final String[] componentsPathRequiredFiles = { CUSTOM_FILE_BASE_NAME, "components" };

    private static final String[] layoutsPathRequiredFiles = { "layout" };

    /**
     * Path for custom label files
     */
    private final String layoutCustomLabelsPath;

    private final String componentsCustomLabelsPath;

    /**
     * Resources language mapping. Language is defined by 2 letters name.
     */
    private Map<String, Properties> bundles = new HashMap<String, Properties>();

    /**
     * Set of files that have been already loaded and their last modified date.
     */
    private Map<File, Long> filesWatch = new HashMap<File, Long>();

    /**
     * Cached list of available languages, available languages are defined as languages defined by admin in componentCustomLabelsPath.
     */
    private Set<String> availableLanguages;

    /**
     * Pattern for retrieving language from filename
     */
    private static final Pattern REQUIRED_LANGUAGES_FILES_PATTERN = Pattern.compile("[^_]+_([^_]{2})\\" + LABEL_EXTENSION + "");

    /**
     * Public constructor
     * 
     * @param layoutCustom
     *            path for custom layout labels defined by admin
     * @param compCustom
     *            path for custom labels defined by admin
     * @param names
     *            names of system components
     * @throws ConfigurationException
     *             when there was an error
     */
    public LabelsManager(String layoutCustom, String compCustom, Set<String> names) throws ConfigurationException {
        layoutCustomLabelsPath = layoutCustom;
        componentsCustomLabelsPath = compCustom;
        try {
            // Must run first, because both file-name lists below are built from
            // availableLanguages.
            initAvailableLanguages();
            // Get properties files names
            Map<String, List<String>> labels = getComponentsAndActionsLabels(names);
            // Required layout and component files are added to the module files under the same
            // directory keys.
            mergeListMaps(labels, getRequiredFiles());
            // Convert properties names to streams grouped by language
            Map<String, List<InputStream>> resourcesToLoad = convertNamesToStreams(labels);
            loadLabelsFromStreams(resourcesToLoad);
        } catch (IOException e) {
            throw new ConfigurationException(e);
        }
    }

    /**
     * Returns map of required files with lang code name
     */
    private Map<String, List<String>> getRequiredFiles() {
        Map<String, List<String>> reqFiles = new HashMap<String, List<String>>();
        for (String lang : availableLanguages) {
            for (String name : layoutsPathRequiredFiles) {
                // For example, "layout" and language "en" give "layout_en.xml", looked up under
                // the custom layout path.
                String fileName = name + "_" + lang + LABEL_EXTENSION;
                List<String> rqList = reqFiles.get(layoutCustomLabelsPath);
                if (rqList == null) {
                    rqList = new ArrayList<String>();
                    reqFiles.put(layoutCustomLabelsPath, rqList);
                }
                rqList.add(fileName);
            }
            for (String name : componentsPathRequiredFiles) {
                String fileName = name + "_" + lang + LABEL_EXTENSION;
                List<String> rqList = reqFiles.get(componentsCustomLabelsPath);
                if (rqList == null) {
                    rqList = new ArrayList<String>();
                    reqFiles.put(componentsCustomLabelsPath, rqList);
                }
                rqList.add(fileName);
            }
        }
        return reqFiles;
    }

    /**
     * Returns all component labels list
     * 
     * @param modules
     *            module names
     * @return collection of all labels
     */
    private Map<String, List<String>> getComponentsAndActionsLabels(Set<String> modules) {
        List<String> rqList = new ArrayList<String>();
        for (String lang : availableLanguages) {
            for (String module : modules) {
                // For example, module "search" and language "en" give "search_en.xml". Every
                // module file is keyed by the custom components path.
                rqList.add(module + "_" + lang + LABEL_EXTENSION);
            }
        }
        Map<String, List<String>> labels = new HashMap<String, List<String>>();
        labels.put(componentsCustomLabelsPath, rqList);
        return labels;
    }

    /**
     * Converts files names to InputStreams from the context classloader and from the file system
     */
    private Map<String, List<InputStream>> convertNamesToStreams(Map<String, List<String>> reqFiles) {
        Map<String, List<InputStream>> resourcesToLoad = this.getStreamsFromJars(reqFiles);
        // Classpath streams come first and file-system streams are appended after them. Because
        // later streams override earlier keys when loading, an admin's file replaces the packaged
        // value of the same key.
        mergeListMaps(resourcesToLoad, getStreamsFromDirs(reqFiles));
        return resourcesToLoad;
    }

    /**
     * Merges two maps of Lists
     * 
     * @param resourcesToLoad
     *            Map to merge
     * @param source
     *            Map to merge
     */
    private <T> void mergeListMaps(Map<String, List<T>> resourcesToLoad, Map<String, List<T>> source) {
        for (Map.Entry<String, List<T>> entry : source.entrySet()) {
            List<T> targetValue = resourcesToLoad.get(entry.getKey());
            if (targetValue == null) {
                // The source list itself is stored, not a copy, so a later merge into this key
                // also changes the list that was passed in.
                resourcesToLoad.put(entry.getKey(), entry.getValue());
            } else {
                targetValue.addAll(entry.getValue());
            }
        }
    }

    /**
     * Loads labels from specified streams
     * 
     * @param resourcesToLoad
     *            map of labels to load
     * @throws IOException
     *             if there was an error during reading properties
     */
    private void loadLabelsFromStreams(Map<String, List<InputStream>> resourcesToLoad) throws IOException {
        // Within one language, streams are applied in list order, and a later stream overrides
        // keys already present. A stream that cannot be read or parsed is logged and skipped, and
        // the rest still load.
        for (String language : resourcesToLoad.keySet()) {
            List<InputStream> streams = resourcesToLoad.get(language);
            for (InputStream is : streams) {
                try (is) {
                    // Instantiate properties and load from stream
                    Properties loaded = new Properties();
                    loaded.loadFromXML(is);
                    // If there is already some resource loaded somewhere
                    if (bundles.containsKey(language)) {
                        // Get current bundle from bundles
                        Properties currentBundle = bundles.get(language);
                        // Iterate over all properties from loaded resources
                        Enumeration keyEnum = loaded.keys();
                        while (keyEnum.hasMoreElements()) {
                            String key = (String) keyEnum.nextElement();
                            // Override every property with the new, the last
                            // inserted has higher rank.
                            currentBundle.setProperty(key, loaded.getProperty(key));
                        }
                        // Place new current bundle with new properties into
                        // bundles
                        bundles.put(language, currentBundle);
                    } else {
                        // If nothing loaded until now
                        // set loaded properties for
                        bundles.put(language, loaded);
                    }
                } catch (IOException e) {
                    logger.error("Exception while reading from streams for language: " + language, e);
                }
            }
        }
    }

    /**
     * Returns all strams from filesystem custom properties
     * 
     * @param reqFiles
     *            map of all required files for labels
     * @return custom properties files streams
     */
    private Map<String, List<InputStream>> getStreamsFromDirs(Map<String, List<String>> reqFiles) {
        Map<String, List<InputStream>> cust = new HashMap<String, List<InputStream>>();
        for (Map.Entry<String, List<String>> entry : reqFiles.entrySet()) {
            for (String name : entry.getValue()) {
                // The language is the text between the last '_' and the first '.': "search_en.xml"
                // gives "en".
                String language = name.substring(name.lastIndexOf('_') + 1, name.indexOf('.'));
                // The map key is the directory that holds the file.
                File file = new File(entry.getKey() + File.separator + name);
                // If file exists
                if (file.exists() && file.isFile()) {
                    // Get stream
                    InputStream is;
                    try {
                        is = new FileInputStream(file);
                        if (is != null) {
                            List<InputStream> list = cust.get(language);
                            if (list == null) {
                                list = new ArrayList<InputStream>();
                                cust.put(language, list);
                            }
                            list.add(is);
                            // Add to file watch, for further updates
                            filesWatch.put(file, file.lastModified());
                        } else {
                            if (logger.isDebugEnabled()) {
                                logger.warn("Custom language properties file: " + file + " not found");
                            }
                        }
                    } catch (FileNotFoundException e) {
                    }
                }
            }
        }
        return cust;
    }

    /**
     * Returns all strams from applications' properties
     * 
     * @param reqFiles
     *            map of all required files for labels
     * @return files streams
     */
    private Map<String, List<InputStream>> getStreamsFromJars(Map<String, List<String>> reqFiles) {
        Map<String, List<InputStream>> res = new HashMap<String, List<InputStream>>();
        for (Map.Entry<String, List<String>> entry : reqFiles.entrySet()) {
            for (String name : entry.getValue()) {
                // Admin-only custom files never exist on the classpath, so they are not looked up
                // there.
                if (name.startsWith(CUSTOM_FILE_BASE_NAME)) {
                    continue;
                }
                String language = name.substring(name.lastIndexOf('_') + 1, name.indexOf('.'));
                // Resources are looked up by bare file name at the root of the context class
                // loader.
                InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
                if (is != null) {
                    List<InputStream> list = res.get(language);
                    if (list == null) {
                        list = new ArrayList<InputStream>();
                    }
                    list.add(is);
                    res.put(language, list);
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.error("Language properties file: " + name + " not found");
                    }
                }
            }
        }
        return res;
    }

    /**
     * @return the availableLanguages
     */
    public Set<String> getAvailableLanguages() {
        return availableLanguages;
    }

    /**
     * Initialize available languages
     */
    private void initAvailableLanguages() {
        /**
         * Do the available languages discovery
         */
        List<File> compFiles = listFiles(componentsCustomLabelsPath);
        // Only the custom components directory defines languages. A file matches only with a
        // single underscore followed by a two-character code: "search_en.xml" gives "en", while
        // "my_comp_en.xml" gives nothing. Duplicates collapse in the set.
        availableLanguages = new HashSet<String>();
        for (File compFile : compFiles) {
            Matcher m = REQUIRED_LANGUAGES_FILES_PATTERN.matcher(compFile.getName());
            if (m.matches()) {
                String lang = m.group(1);
                availableLanguages.add(lang);
            }
        }

    }

    /**
     * Returns resouces of specified language
     * 
     * @param languageName
     *            name of language
     * @return labels of the language
     */
    public Object getResources(String languageName) {
        // Update labels if newer in file systems
        this.updateLabels();
        // Every call first checks file timestamps. An unknown language yields null.
        return bundles.get(languageName);
    }

    /**
     * Checks if there are any updates of labels to be done
     */
    private void updateLabels() {
        List<File> modified = this.listModifiedFiles();
        for (File file : modified) {
            // A reload merges over the existing bundle, so keys removed from the file keep their
            // old values.
            loadElementsFromFile(file);
            // The timestamp is recorded even when loading failed, so a broken file is not retried
            // until it changes again.
            filesWatch.put(file, file.lastModified());
        }
    }

    /**
     * Loads label resources into manager
     * 
     * @param file
     *            file to load
     */
    protected void loadElementsFromFile(File file) {
        String fileName = file.getName();
        // Same derivation as when loading: "layout_pl.xml" gives "pl".
        String language = fileName.substring(fileName.lastIndexOf('_') + 1, fileName.indexOf('.'));
        try {
            // Instantiate new properties
            Properties loaded = new Properties();
            // Load content from file
            try (InputStream in = new FileInputStream(file)) {
                loaded.loadFromXML(in);
            }
            // if there is already something in
            if (bundles.containsKey(language)) {
                Properties currentBundle = bundles.get(language);
                Enumeration keyEnum = loaded.keys();
                while (keyEnum.hasMoreElements()) {
                    String key = (String) keyEnum.nextElement();
                    // Override every property with the new, the last inserted
                    // has higher rank.
                    currentBundle.setProperty(key, loaded.getProperty(key));
                }
                bundles.put(language, currentBundle);
            } else {
                // If there is nothing
                bundles.put(language, loaded);
            }
        } catch (IOException e) {
            logger.error("Exception while getting content of :" + fileName, e);
            return;
        }
    }

    /**
     * Lists files in specified directory
     * 
     * @param baseDirPath
     *            directory path
     * @return files list
     */
    private static List<File> listFiles(String baseDirPath) {
        File baseDir = new File(baseDirPath);
        // The directory must exist and be readable. Otherwise File.listFiles returns null, and
        // Arrays.asList rejects a null array.
        File[] files = baseDir.listFiles(new ResourceFilenameFilter());
        return Arrays.asList(files);
    }

    /**
     * Compares files from file watch and returns list of files that need to be reloaded.
     * 
     * @return files to reload.
     */
    private List<File> listModifiedFiles() {
        List<File> modifiedFiles = new ArrayList<File>();
        for (File file : filesWatch.keySet()) {
            // Any difference counts as a change, older or newer. A deleted file reports 0, so it
            // is treated as changed and the failed read is logged.
            if (filesWatch.get(file).longValue() != file.lastModified()) {
                modifiedFiles.add(file);
            }
        }
        return modifiedFiles;
    }

}
