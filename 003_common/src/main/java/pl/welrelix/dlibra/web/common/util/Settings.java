package pl.welrelix.dlibra.web.common.util;

import java.util.Properties;
import java.util.Set;

/**
 * Web application constants and configuration. Keys for getProperty
 */
public interface Settings {
    /** location of layout XML directory */
    public static final String LAYOUT_DIR = "layout.dir";

    /** working directory */
    public static final String INIT_WORKING_DIR = "working.dir";

    /** login of the public user */
    public static final String INIT_PUBLIC_USER_LOGIN = "public.user.login";

    /**
     * defines if view comes for profile, or for folders
     */
    public static final String INIT_VIEW_STYLE = "view.style";

    /** default language for VFS messages **/
    public static final String DEFAULT_JCR_MESSAGE_LANG = "en";

    /** List of components directories */
    public static final String COMPONENTS_DIR = "components.dir";

    /** components resource loader address */
    public static final String COMPONENTS_RESOURCE_LOADER = "components.resource.loader";

    /** components factory name */
    public static final String COMPONENT_FACTORY = "component.factory";

    /** actions factory name */
    public static final String ACTION_FACTORY = "action.factory";

    /** home page URL for particular library - see web.xml */
    public static final String BASE_HOMEPAGE = "base.homepage";

    /**
     * Url pointing to Fulltext Converting Service/server (format: protocol "://"
     * host [ ":" port ])
     */
    public static final String FBC_URL = "fbc.url";

    /**
     * Id of the library for login purposes
     */
    public static final String LIBRARY_ID = "library.id";

    /**
     * Key for the main collection id. getMainCollectionId returns the id as a String but declares
     * NumberFormatException, so a value that is not numeric surfaces there. Like every constant
     * here, it names a property for getProperty and is not the id itself.
     */
    public static final String MAIN_COLLECTION_ID = "main.collection.id";

    /**
     * Path to create cookies under
     */
    public static final String COOKIE_PATH = "cookie.path";

    /**
     * Time to live for cookies in seconds
     */
    public static final String COOKIE_TTL = "cookie.ttl";

    /**
     * Whether ZIP downloads are available only for logged users.
     */
    public static final String ZIP_ONLY_FOR_LOGGED_USERS = "zip.only.for.logged.users";

    /** Name of the constant keeping encryption key value */
    public static final String ENCRYPTION_KEY = "encryptionKey";

    /**
     * Name of the constant keeping the name of
     * {@link javax.servlet.http.HttpServlet} servicing requests
     */
    public static final String MAIN_SERVLET_NAME = "main.servlet.name";

    /**
     * The version number of dlibra.
     */
    public static final String DLIBRA_VERSION = "dLibra.version";

    /**
     * The thumbnails settings provided in web.xml.
     */
    public static final String THUMBNAILS_SETTINGS = "thumbnails.settings";


    /**
     * Global properties:
     * 
     * @param key
     * 
     * @return
     */
    public Object getProperty(String key);


    /**
     * Sets global properties
     * 
     * @param key
     * @param value
     */
    public void setProperty(String key,
                            Object value);


    /**
     * Gets address URL of the user's profile provider service (IdP)
     */
    public String getProfileProviderAddress();


    /**
     * Gets labels (translations) based on specified language.
     * 
     * @param lang
     * @return
     */
    public Properties getLabels(String lang);


    /** Gets style name (skin ~ dir containing .css files) */
    public String getStyleName();


    /**
     * @return Style variant, i.e. style within the style (skin), which uses
     *         other variables from layout-conf.xml or styles-conf.xml
     */
    public String getStyleVariant();


    /**
     * Gets set of all available languages
     * 
     * @return
     */
    public Set<String> getAvailableLanguages();


    /**
     * Gets path to file/dir: path relative to the working directory (also
     * classpath files)
     * 
     * @param fname
     * @return
     */
    public String getRealPath(String fname);


    /**
     * Gets library id
     * 
     * @return library id
     */
    public String getLibraryID();


    /**
     * Gets address of the home page with sheme:
     * 
     * @param whether
     *            "preferred" protocol is secure (https) or not (default: http)
     * @return eg. "https://vfs.example" "https://vfs.example:777"
     *         "http://vfs.example"
     */
    public String getHomePageUrl(boolean secure);


    /**
     * Gets home page host with port eg. 203.0.113.23 sandbox.example:2070
     * 
     * @return
     */
    public String getHomePageHost();


    /**
     * Gets main collection id stored in Cache if not available searches it at
     * the Collection Manager
     * 
     * @return
     * @throws NumberFormatException
     */
    public String getMainCollectionId()
            throws NumberFormatException;


    /**
     * Gets thumbnails settings
     * 
     * @return thumbnails settings provided in web.xml: name="thumbnails.settings"
     *         
     */
    public String getThumbnailsSettings();

}
