package pl.welrelix.dlibra.web.common.util;

import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import pl.welrelix.dlibra.web.common.exceptions.LoginRequiredException;
import pl.welrelix.dlibra.web.common.exceptions.MissingRequestParameterException;
import pl.welrelix.dlibra.web.common.exceptions.PublicIdentityProviderException;
import pl.welrelix.dlibra.web.common.exceptions.RedirectException;
import pl.welrelix.dlibra.web.common.user.WebUser;

/**
 * Wrapper for the HTTP request object.
 */
public interface RequestWrapper {
    /** Name of the parameter determining previous site */
    public final static String R_FROM = "from";

    /** Name of the parameter determining action */
    public final static String R_ACTION = "action";

    /** Name of the parameter determining id */
    public final static String R_ID = "id";

    // parametry SESJI

    /** Name of the session parameter determining login */
    public final static String S_LOGIN = "userLogin";

    /**
     * Name of the session parameter determining URL of the previously visited
     * page
     */
    public final static String S_PREVIOUS_PAGE = "previousPage";

    /** site's encoding */
    public final static String SITE_ENCODING = "UTF-8";

    /** Id of the logged user in OI database */
    public final static String S_USER_ID = "userId";

    /**
     * Value getRequestParameter is documented to return for a checked checkbox.
     */
    public final static String CHECKBOX_ON = "on";

    /**
     * Value documented for an unchecked checkbox, so a checkbox parameter reads as "off" rather
     * than null.
     */
    public final static String CHECKBOX_OFF = "off";

    /** Name of the session parameter determining user's language */
    public final static String S_LANGUAGE = "userLocale";

    /**
     * Standard port for plain HTTP. A URL on this port may leave the port out.
     */
    public final static int DEFAULT_HTTP_PORT = 80;

    /**
     * Standard port for HTTPS.
     */
    public final static int DEFAULT_HTTPS_PORT = 443;

    /** Protocol literals */
    public final static String HTTP = "http://";

    public final static String HTTPS = "https://";

    /** Type of user session parameter name */
    public final static String S_USER_TYPE = "S_USER_TYPE";

    /** URL of the logout page */
    public final static String S_LOGOUT_PAGE = "S_LOGOUT_PAGE";

    /** short user profile address */
    public final static String S_USER_PP_ADDRESS = "S_USER_PP_ADDRESS";

    /**
     * Encoding used in input fields injected into emails headers. HTTP spec
     * defines ISO-8859-1 (Latin1), but UTF-8 works in practice
     */
    public static final String INPUT_FIELD_ENCODING = "ISO-8859-1";

    /**
     * Session attribute name. All session names share one namespace, so it must stay distinct from
     * every other S_ constant.
     */
    public static final String S_USER_IDP = "S_USER_IDP";

    /**
     * Session attribute name. It must not collide with the other session names.
     */
    public static final String S_USER_ATTRIBUTES = "S_USER_ATTRIBUTES";

    /**
     * Session attribute name. It must not collide with the other session names.
     */
    public static final String S_USER = "S_USER";

    /**
     * A cookie with path "/" is sent for every path on the host. This is a path value, unlike
     * Settings.COOKIE_PATH, which names a configuration key.
     */
    public static final String COOKIE_PATH = "/";

    /**
     * Name of the session parameter determining URL of the previously visited
     * public page
     */
    public final static String S_PREVIOUS_PUBLIC_PAGE = "previousPublicPage";


    /**
     * Gets panel (container, box) id for loading of data for it
     * 
     * @return panel id as request param in URL or "/" (root)
     * @throws MissingRequestParameterException
     *             if id parameter is missing
     */
    public Long getId()
            throws MissingRequestParameterException;


    /**
     * Gets panel (container, box) id for loading of data for it as String
     * 
     * @return panel id as String
     */
    public String getIdAsString();


    /**
     * Gets the attribute from request
     * 
     * @param name
     *            - the name of request attribute
     * @return request attribute or null if attribute does not exist
     */
    public Object getAttribute(String name);


    /**
     * Checks if checkbox described as parameter is on or off.
     * 
     * @param checkboxName
     *            checkbox name
     * @return true if checkbox is checked otherwise false
     */
    public boolean isCheckboxChecked(String checkboxName);


    /**
     * Builds homepage URL based on current page URL and the app context
     * 
     * @param whether
     *            returned URL should be "https://" or "http://" (in websphere
     *            isSecure also returns true - for connections without
     *            encryption)
     * @return example.com/vfs
     */
    public String getHomepageUrl(boolean secure);


    /**
     * Gets user's login for identification.
     * 
     * @return user's login, returns "public" or "connect" when user is not
     *         logged.
     */
    public String getLogin();


    /**
     * Gets login even <code>null</code> for not logged users.
     * 
     * @return logged user's login, <code>null</code> otherwise.
     */
    public WebUser getLoggedUser();


    /**
     * @return Gets publicly accessible user
     */
    public WebUser getPublicUser()
            throws PublicIdentityProviderException;


    /**
     * Gets user's language provided in request.
     * 
     * @return user's language
     */
    public String getUserLanguage();


    /**
     * Gets user's host address.
     * 
     * @return user's host address
     */
    public String getUserHost();


    /**
     * Sets user language in request
     * 
     * @param language
     */
    public void setUserLanguage(String language);


    /**
     * Builds request URL based on http request.
     * 
     * @param whether
     *            returned URL should be "https://" or "http://" (in websphere
     *            isSecure also returns true - for connections without
     *            encryption)
     * @return request URL, example:
     *         http://library.example/pbe?from=browse&action=child&id=12345
     *         https://library.example/pbe/incoming?action=create-folder
     */
    public String getRequestUrl(boolean secure);


    /**
     * It gets current url, returns null on error
     * 
     * @return page URL, e.g. library.example/pbe?from=browse&action=child&id=12345
     */
    public URL getRequestUrlAsObject();


    /**
     * Gets url without parameters (use raw pbeurl)
     * 
     * @return url without parameters e.g. library.example/vfs/
     */
    public String getRequestUrlHttp();


    /**
     * Gets url without parameters (use raw pbeurl)
     * 
     * @return url without parameters e.g. https://library.example/vfs/
     */
    public String getRequestUrlHttps();


    /**
     * Gets page id, e.g. for page/realhm/test1234/a.html it will return
     * realhm/test1234/a
     * 
     * Beware: if you set init-param /404/* in error-pages/404.jsp this method
     * will return always 404 !!
     * 
     * @return request page id without parameters
     */
    public String getPageId();


    /**
     * Gets action parameter from the request.
     * 
     * @return action parameter (if present)
     */
    public String getAction();


    /**
     * Returns first previous page. (url for browse)
     * 
     * @return information about client's most recently accessed URL
     */
    public String getPreviousPage();


    /**
     * Sets previous page
     * 
     * @param previousPage
     */
    public void setPreviousPage(String previousPage);


    /**
     * Sets previous public page (always from guest context)
     * 
     * @param previousPage
     */
    public void setPreviousPublicPage(String previousPage);


    /**
     * Read side of setPreviousPublicPage. It is kept separate from getPreviousPage, so setting one
     * does not change the other.
     */
    public String getPreviousPublicPage();


    /**
     * Gets parameter indicating source page from which current page was
     * created.
     * 
     * @return value of parameter from. e.g. 'browse', 'profile', 'register'
     */
    public String getFrom();


    /**
     * If this method returns true, then there is a multipart request - uploads.
     * Used to set encoding to UTF-8
     * 
     * @return informs if the request has media type multipart
     */
    public boolean isMultipartContent();


    /**
     * @return Style (skin) name
     */
    public String getStyleName();


    /**
     * @return Style variant, i.e. style within the style (skin), which uses
     *         other variables from layout-conf.xml or styles-conf.xml
     */
    public String getStyleVariant();


    /**
     * Sets style name in the request.
     * 
     * @param styleName
     */
    public void setStyle(String styleName);


    /**
     * Checks if user is logged in
     * 
     * @return true for logged user, false for guest
     */
    public boolean isUserLoggedIn();


    /**
     * Gets value from the session.
     * 
     * @param name
     * @return session value object
     */
    public Object getSessionAttribute(String name);


    /**
     * Sets attribute in session
     * 
     * @param name
     * @param value
     */
    public void setSessionAttribute(String name, Object value);


    /**
     * Removes attribute from session
     * 
     * @param name
     */
    public void removeSessionAttribute(String name);


    /**
     * @return session id
     */
    public String getSessionId();


    /**
     * Resolves if the HTTP transport works through the secure protocol (https)
     * or not.
     * 
     * @return <code>true</code> if the HTTP transport uses the secure protocol.
     */
    public boolean isSecure();


    /**
     * Returns an Enumeration of String objects containing the names of the
     * parameters contained in this request. If the request has no parameters,
     * the method returns an empty Enumeration.
     * 
     * @return an Enumeration of String objects containing the required request
     *         parameters
     */
    public Enumeration getRequestParamNames();


    /**
     * Returns the value of a request parameter as a String, or null if the
     * parameter does not exist. Request parameters are extra information sent
     * with the request. They are request URLs with query strings. In GET
     * request it is a part of query string.
     * 
     * If the requested parameter is a checkbox, the method returns "on" if the
     * parameter is turned on, "off" otherwise;
     * 
     * @param name
     *            name of request parameter
     * @return string with parameter's value or "on"/"off" for checkboxes
     */
    public String getRequestParameter(String name);


    /**
     * Returns the value of a request parameter as a String, or default if the
     * parameter does not exist. Request parameters are extra information sent
     * with the request. They are request URLs with query strings. In GET
     * request it is a part of query string.
     * 
     * If the requested parameter is a checkbox, the method returns "on" if the
     * parameter is turned on, "off" otherwise;
     * 
     * @param name
     *            name of request parameter
     * @param defaultValue
     *            the default value for this parameter
     * @return string with parameter's value or "on"/"off" for checkboxes
     */
    public String getRequestParameter(String name, String defaultValue);


    /**
     * @return Map with not decoded request parameters
     */
    public Map<String, String[]> getRequestParamMap();


    /**
     * Returns an array of String objects containing all of the values the given
     * request parameter has, or null if the parameter does not exist.
     * <p>
     * If the parameter has a single value, the array has a length of 1.
     * 
     * @param name
     *            a String containing the name of the parameter whose value is
     *            requested
     * @return an array of String objects containing the parameter's values
     * @see ServletRequest#getParameter
     */
    public String[] getRequestParamValues(String name);


    /**
     * Returns the value of the named attribute as an Object, or null if no
     * attribute of the given name exists.
     * 
     * @param name
     *            a String specifying the name of the attribute
     * @return an Object containing the value of the attribute, or null if the
     *         attribute does not exist
     * @see ServletRequest#getAttribute
     */
    public Object getRequestAttribute(String name);


    /**
     * Sets the request attribute
     * 
     * @param name
     * @param value
     * @see ServletRequest#setAttribute
     */
    public void setRequestAttribute(String name, Object value);


    /**
     * Returns a boolean indicating whether the response has been committed. A
     * committed response has already had its status code and headers written.
     * 
     * @return a boolean indicating whether the response has been committed
     */
    public boolean isCommitted();


    /**
     * Invalidates session
     */
    public void invalidateSession();


    /**
     * Returns the Internet Protocol (IP) address of the client that sent the
     * request. This will be the IP address of the proxy if a proxy was used to
     * make the request.
     * 
     * @return string containing the IP address of the client that sent the
     *         request
     */
    public String getRemoteAddr();


    /**
     * Returns the fully qualified host name of the client that sent the
     * request. If the engine cannot or chooses not to resolve the hostname (to
     * improve performance), this method returns the dotted-string form of the
     * IP address. This will be the name of the proxy if a proxy was used to
     * make the request.
     * 
     * @return string containing the fully qualified name of the client
     */
    public String getRemoteHost();


    /**
     * Returns the current session; a flag indicates whether the session should
     * be created if it does not exist already.
     * 
     * @param create
     *            true to create a new session for this request if necessary;
     *            false to return null if there's no current session
     * @param name
     *            parameter's name
     * @return the current session object parameter
     */
    public Object getSessionAttribute(boolean create,
                                      String name);


    /**
     * Gets cookie with a particular name
     * 
     * @param name
     * @return cookie with the name
     */
    public String getCookieValue(String name);


    /**
     * Gets all cookies' names
     * 
     * @return names of all cookies
     */
    public Set<String> getCookiesNames();


    /**
     * Remove the cookie
     * 
     * @param name
     */
    public void unsetCookie(String name);


    /**
     * Result of the last action for this request. An ActionStatus that was never set to success
     * reads as failed.
     */
    public ActionStatus getActionStatus();


    /**
     * Stores the action result so later processing of the same request can read it through
     * getActionStatus.
     */
    public void setActionStatus(ActionStatus result);


    /**
     * Read side of setContextAttribute, looked up by the same key.
     */
    public Object getContextAttribute(String key);


    /**
     * Stores a value under key for later reads through getContextAttribute.
     */
    public void setContextAttribute(String key,
                                    Object value);


    /**
     * Can fail with the same exception as getPublicUser.
     */
    public Integer getUserType()
            throws PublicIdentityProviderException;


    /**
     * Configuration store. The Settings constants are keys for its getProperty, not values.
     */
    public Settings getSettings();


    /**
     * Declares IOException, so a failure while writing the redirect reaches the caller.
     */
    public void sendRedirect(String url)
            throws IOException;


    /**
     * Pair with getCachedValue. A value stored here is not guaranteed to be visible through
     * getSessionAttribute.
     */
    public void setCachedValue(String name,
                               Object value);


    /**
     * Attempts to look up the attribute in cache. This method uses the Cache
     * Engine (if is used) while {@link #getSessionAttribute(String)} only looks
     * up the attribute in the {@link HttpSession}. So make sure to set the
     * attribute with {@link #setCachedValue(String, Object)} if you plan to
     * retrieve it with method.
     * 
     * @param name
     * @return
     */
    public Object getCachedValue(String name);


    /**
     * @return standard request parameters that are not PBE specific
     */
    public Set getStandardRequestParamNames();


    /**
     * Address of the logout page for the current user.
     */
    public String getUserLogoutPage();


    /**
     * Throws Redirect exception if the requested address differs than server
     * preferences.
     * 
     * @param secure
     * @throws RedirectException
     *             if (requested connection method secure != preferred method)
     */
    public void checkRequestTransport(boolean secure)
            throws RedirectException;


    /** Throws LoginRequiredException if the request cannot be accesed */
    public void checkRequestAccess(String pbeAction)
            throws LoginRequiredException;


    /** returns if the logged user if local */
    public boolean isUserLocal();


    /**
     * Sets cookie for user
     * 
     * @param cookieName
     * @param cookieValue
     * @param ttl
     * @param path
     */
    public void setCookie(String cookieName,
                          String cookieValue,
                          int ttl,
                          String path);


    /**
     * Gets Header
     * 
     * @param headerName
     * @return header of the name
     */
    public String getHeader(String headerName);


    /** Session of the request, created if needed */
    public HttpSession getSession();


    /** Wrapped HTTP request */
    public HttpServletRequest getRequest();


    /** HTTP response of the request */
    public HttpServletResponse getResponse();


    /** Servlet context of the application */
    public ServletContext getServletContext();


    /** Path info of the request */
    public String getPathInfo();


    /** Sets the status code of the response */
    public void setStatus(int statusCode);

}
