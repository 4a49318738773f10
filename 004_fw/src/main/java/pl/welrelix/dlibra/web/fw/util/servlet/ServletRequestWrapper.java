/*
 * Wraps one HTTP servlet request and its response for the web layer. It merges parameters encoded
 * in the path info with the container's own parameters, and it works out the page id from the
 * servlet path or from the first path segment. Per-user state, such as the user, language, style
 * and previous pages, is kept in the HTTP session. The constructor sets the body encoding for
 * non-GET requests and computes the page id and path parameters once. Unless it runs in safe mode,
 * it also resolves the current user and stores it in the session. Login and access checks later
 * compare that session user with the public identity. Static port suffixes shared by all instances
 * feed the homepage and request URLs that transport redirects use.
 */
package pl.welrelix.dlibra.web.fw.util.servlet;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.exceptions.LoginRequiredException;
import pl.welrelix.dlibra.web.common.exceptions.MissingRequestParameterException;
import pl.welrelix.dlibra.web.common.exceptions.PublicIdentityProviderException;
import pl.welrelix.dlibra.web.common.exceptions.RedirectException;
import pl.welrelix.dlibra.web.common.user.PublicIdentityProvider;
import pl.welrelix.dlibra.web.common.user.UserInformationProvider;
import pl.welrelix.dlibra.web.common.user.WebUser;
import pl.welrelix.dlibra.web.common.util.ActionStatus;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.common.util.Settings;
import pl.welrelix.dlibra.web.fw.pages.PageInfo;
import pl.welrelix.dlibra.web.fw.resources.AuthenticationManager;
import pl.welrelix.dlibra.web.fw.resources.AuthorizationManager;
import pl.welrelix.dlibra.web.fw.util.ServletSettings;
import pl.welrelix.dlibra.web.fw.util.UrlUtils;

public class ServletRequestWrapper implements RequestWrapper {

    /**
     * Marker searched for in the raw query string; the text after it, up to the next '&', is used
     * as the charset name.
     */
    private static final String REQUEST_ENCODING_PARAM = "requestEncoding=";

    private static final String R_ACTION_STATUS = "action_status";

    public static final String DEFAULT_SERVLET_NAME = "/dlibra";

    private static final String DEFAULT_PAGE_ID = "main";

    private static final String S_STYLE_NAME = "STYLE_NAME";

    private static final String S_STYLE_VARIANT = "STYLE_VARIANT";

    public static final String S_POD_KEY_NAME = "POD";

    private static final Logger logger = Logger.getLogger(ServletRequestWrapper.class);

    private HttpServletRequest request;

    private HttpServletResponse response;

    private String pageId;

    /**
     * Filled once in the constructor from the path info; every parameter getter consults it
     * alongside the container's parameters.
     */
    private Map<String, List<String>> urlParameters;

    /**
     * Static and written only by the static block below; any servlet path missing from it falls
     * back to the default page id.
     */
    private static final Map<String, String> servletPathToPageIdMap = new HashMap<String, String>();

    /**
     * Port suffix such as ":8080", or empty for the default port; set through setHttpPort and
     * shared by every instance, and empty until set.
     */
    private static String httpPort = "";

    private static String httpsPort = "";

    /**
     * For GET requests, parameter values are passed through UrlUtils.extractForGetMethod in the
     * getters; other methods get the character encoding set instead.
     */
    private boolean isGetRequest = false;

    /**
     * Cookies unset during this request still arrive in request.getCookies(), so reads filter them
     * by this set; setCookie takes a name out again.
     */
    private Set<String> removedCookieNames = new HashSet<String>();

    static {
        servletPathToPageIdMap.put(DEFAULT_SERVLET_NAME, DEFAULT_PAGE_ID);
        servletPathToPageIdMap.put("/publication", "publication");
        servletPathToPageIdMap.put("/oai-pmh-repository.xml", "oai-pmh-repository.xml");
        servletPathToPageIdMap.put("/ajax.xml", "ajax.xml");
    }

    /**
     * Creates a new instance of <code>ServletRequestWrapper</code>.
     *
     * @param request  http servlet request
     * @param response http servlet response
     * @param safeMode if true, user data is not set
     * @throws PublicIdentityProviderException Thrown if the public user cannot be obtained
     */
    ServletRequestWrapper(HttpServletRequest request, HttpServletResponse response, boolean safeMode)
            throws PublicIdentityProviderException {
        this.request = request;
        this.response = response;
        String encoding = "UTF-8";

        // The comparison is case-sensitive, so only an exact "GET" counts as a GET request.
        isGetRequest = "GET".equals(request.getMethod());

        String qs = request.getQueryString();
        // Example: for the query "a=1&requestEncoding=ISO-8859-2&b=2", the text after the marker
        // is "ISO-8859-2&b=2". Cutting it at '&' leaves "ISO-8859-2".
        if (qs != null && qs.contains(REQUEST_ENCODING_PARAM)) {
            qs = qs.substring(qs.indexOf(REQUEST_ENCODING_PARAM) + REQUEST_ENCODING_PARAM.length());

            if (qs.contains("&")) {
                qs = qs.substring(0, qs.indexOf('&'));
            }

            encoding = qs;
        }
        try {
            // The servlet API applies setCharacterEncoding only if it is called before any
            // parameter or body is read, so it has to happen here.
            if (!isGetRequest) {
                this.request.setCharacterEncoding(encoding);
            }
        } catch (UnsupportedEncodingException e) {
            // An unknown charset name is only logged, and the container's default encoding stays
            // in effect.
            logger.error("Servlet configuration problem! Site encoding UTF-8is invalid!", e);
        }
        this.pageId = getPageId(request);
        urlParameters = UrlUtils.extractURLParameters(request.getPathInfo());
        // Safe mode skips the user lookup, so no PublicIdentityProviderException can arise and no
        // session is created here; RequestWrapperFactory uses it for requests that carry an error
        // status code attribute.
        if (!safeMode) {
            setUserData();
        }
    }

    /**
     * Reads only the container parameter "id", not path parameters; an absent or non-numeric value
     * is reported as MissingRequestParameterException.
     */
    public Long getId() throws MissingRequestParameterException {
        String parameter = request.getParameter("id");
        if (parameter != null) {
            // Example: for "oai:host:123", the search for ':' from index 5 finds index 8, which
            // leaves "123". If there is no second colon, indexOf gives -1, so the whole string is
            // kept and parsing fails.
            if (parameter.startsWith("oai:")) {
                // when "oai:" is given as "id", reach out for second ":" prefix
                parameter = parameter.substring(parameter.indexOf(":", 5) + 1);
            }
            Long longValue;
            try {
                longValue = Long.valueOf(parameter);
            } catch (NumberFormatException e) {
                // Parameter nie jest Long
                throw new MissingRequestParameterException("No parameter named: id in request");
            }
            return longValue;
        } else {
            throw new MissingRequestParameterException("No parameter named: id in request");
        }
    }

    @Override
    public String getIdAsString() {
        // Raw container value, with no "oai:" stripping and no lookup in path parameters.
        return request.getParameter("id");
    }

    public Object getAttribute(String name) {
        return request.getAttribute(name);
    }

    public boolean isCheckboxChecked(String checkboxName) {
        return "on".equals(request.getParameter(checkboxName));
    }

    public String getHomepageUrl(boolean shouldBeSecure) {
        String contextPath = "/".equals(request.getContextPath()) ? "" : request.getContextPath();
        String port = "";
        String protocol;
        if (shouldBeSecure) {
            port = getHttpsPort();
            protocol = "https://";
        } else {
            port = getHttpPort();
            protocol = "http://";
        }
        return protocol + request.getServerName() + port + contextPath;
    }

    public static String getHttpPort() {
        return httpPort;
    }

    public static String getHttpsPort() {
        return httpsPort;
    }

    /**
     * Reads the session user without comparing it to the public identity, so an anonymous visitor
     * gets the public user's login once setUserData has stored it.
     */
    public String getLogin() {
        WebUser user = (WebUser) getSessionAttribute(S_USER);
        if (user != null) {
            return user.getLogin();
        } else {
            return null;
        }
    }

    /**
     * A language stored in the session wins. Otherwise the browser locales are walked in
     * preference order, and the first one whose language code is available is saved in the
     * session. When none match, the first available language is returned but not saved, so the
     * search runs again on the next call.
     */
    public String getUserLanguage() {
        String language = (String) getSessionAttribute("userLocale");
        if (language == null) {
            Enumeration locales = request.getLocales();
            Set availableLanguages = getSettings().getAvailableLanguages();
            while (locales.hasMoreElements()) {
                String userLang;
                // Drops the country part, so for example "pl_PL" becomes "pl" and matches a plain
                // language entry.
                Locale userLocale = new Locale(((Locale) locales.nextElement()).getLanguage());
                userLang = userLocale.getLanguage();
                if (availableLanguages.contains(userLang)) {
                    language = userLang;
                    request.getSession().setAttribute("userLocale", language);
                    break;
                }
            }
            if (language == null) {
                language = (String) availableLanguages.iterator().next();
            }
        }
        return language;
    }

    public String getUserHost() {
        return request.getRemoteHost();
    }

    public void setUserLanguage(String language) {
        Settings settings = getSettings();
        Set availableLanguages = settings.getAvailableLanguages();
        // An unsupported language throws and leaves the session unchanged.
        if (availableLanguages.contains(language)) {
            request.getSession().setAttribute("userLocale", language);
        } else {
            throw new IllegalArgumentException("Unsupported locale! [" + language + "]");
        }
    }

    /**
     * Rebuilds the current URL under the chosen scheme from the homepage URL, servlet path,
     * processed path info and original query string; checkRequestTransport uses it as the redirect
     * target.
     */
    public String getRequestUrl(boolean shouldBeSecure) {
        StringBuilder sb = new StringBuilder();
        sb.append(getHomepageUrl(shouldBeSecure));
        sb.append(request.getServletPath());
        String pathInfo = request.getPathInfo() != null ? request.getPathInfo() : "";
        sb.append(UrlUtils.extractForGetMethod(pathInfo));

        sb.append(request.getQueryString() != null ? "?" + request.getQueryString() : "");

        return sb.toString();
    }

    public URL getRequestUrlAsObject() {
        try {
            // Uses the scheme the request actually arrived with; a malformed result yields null.
            return new URL(getRequestUrl(request.isSecure()));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    public String getRequestUrlHttp() {
        return getRequestUrl(false);
    }

    public String getRequestUrlHttps() {
        return getRequestUrl(true);
    }

    public String getPageId() {
        return pageId;
    }

    /**
     * Example: servlet path "/dlibra" with path info "/search/x" maps to "main". The next '/'
     * after index 1 is at 7, giving "search". Path info "/" keeps "main". "/publication" gives
     * "publication" whatever the path info is.
     */
    public static String getPageId(HttpServletRequest request) {
        String servletPath = request.getServletPath();
        String pageId = servletPathToPageIdMap.get(servletPath);
        if (pageId == null) {
            pageId = DEFAULT_PAGE_ID;
        }
        // w przypadku strony pageId=main, pageId jest pobierany z pathInfo
        // informacja w pathInfo podana jest po url, np.:
        // http://localhost:8080/dlibra/login, pathInfo="/login", pageId="main"
        String path = request.getPathInfo();
        if ((pageId.equals(DEFAULT_PAGE_ID)) && (path != null) && (path.length() > 1)) {
            int endIndex = path.indexOf('/', 1);
            if (endIndex == -1) {
                endIndex = path.length();
            }
            pageId = path.substring(1, endIndex);
        }
        return pageId;
    }

    public String getAction() {
        return request.getParameter("action");
    }

    public String getRequestParameter(String param, String defaultValue) {
        String value = getRequestParameter(param);
        return (value != null) ? value : defaultValue;
    }

    /**
     * A non-empty first path value wins; a missing or empty one falls back to the container
     * parameter. For GET, the result, null or not, then goes through extractForGetMethod.
     */
    public String getRequestParameter(String paramName) {
        List<String> value = urlParameters.get(paramName);
        String result = null;
        if (CollectionUtils.isNotEmpty(value)) {
            result = value.get(0);
        }
        if (StringUtils.isEmpty(result)) {
            result = request.getParameter(paramName);
        }
        if (isGetRequest) {
            result = UrlUtils.extractForGetMethod(result);
        }
        return result;
    }

    /**
     * A "previousPage" parameter is taken as a path relative to the homepage under the current
     * scheme and gets it as a prefix. Without one, the stored session value is returned as is,
     * possibly null.
     */
    public String getPreviousPage() {
        String attribute = getRequestParameter("previousPage");
        if (attribute == null) {
            attribute = (String) getSessionAttribute("previousPage");
        } else {
            attribute = getHomepageUrl(isSecure()) + "/" + attribute;
        }

        return attribute;
    }

    public void setPreviousPage(String pageUrl) {
        getSession().setAttribute("previousPage", pageUrl);
    }

    public String getFrom() {
        return request.getParameter("from");
    }

    public String getStyleName() {
        String styleName = (String) getSessionAttribute(S_STYLE_NAME);
        // A style saved by setStyle overrides the configured default for this session only.
        return (styleName == null) ? getSettings().getStyleName() : styleName;
    }

    public String getStyleVariant() {
        String styleVariant = (String) getSessionAttribute(S_STYLE_VARIANT);
        return (styleVariant == null) ? getSettings().getStyleVariant() : styleVariant;
    }

    /**
     * Splits "name:variant", so "classic:dark" stores "classic" and "dark". "classic" alone stores
     * an empty variant, which then hides the configured default variant. Null or empty input
     * changes nothing.
     */
    public void setStyle(String style) {

        if ((style != null) && (style.length() > 0)) {
            // StringTokenizer skips empty tokens, so ":dark" yields the name "dark" and an empty
            // variant.
            StringTokenizer st = new StringTokenizer(style, ":");
            String styleName = st.nextToken();
            String styleVariant = "";
            if (st.hasMoreTokens()) {
                styleVariant = st.nextToken();
            }

            HttpSession session = request.getSession();
            session.setAttribute(S_STYLE_NAME, styleName);
            session.setAttribute(S_STYLE_VARIANT, styleVariant);
        }
    }

    /**
     * Providers are asked in order and the first non-null user wins. Next comes the user already
     * in the session, and last the public user, whose exception propagates out of the constructor.
     * The result is written back on every non-safe construction, creating a session if needed.
     */
    protected void setUserData() throws PublicIdentityProviderException {
        WebUser user = null;
        AuthenticationManager authenticationManager = AuthenticationManager.getInstance();
        for (UserInformationProvider uip : authenticationManager.getProviders(this)) {
            user = uip.getWebUser(this);
            if (user != null) {
                break;
            }
        }

        if (user == null) {
            user = (WebUser) getSessionAttribute(S_USER);
        }

        if (user == null) {
            PublicIdentityProvider publicIdentity = authenticationManager.getPublicIdentityProvider();
            user = publicIdentity.getPublicUser(this);
        }

        setSessionAttribute(S_USER, user);
    }

    /**
     * Logged in means the session login differs from the public user's login. With a null public
     * login, any non-null session login counts. With public login "guest", a session login of
     * "guest" or null is false and "u1" is true. If the public user can't be obtained, the answer
     * is false.
     */
    public boolean isUserLoggedIn() {
        AuthenticationManager authMan = AuthenticationManager.getInstance();
        PublicIdentityProvider publicIdentity = authMan.getPublicIdentityProvider();
        WebUser publicUser = null;
        try {
            publicUser = publicIdentity.getPublicUser(this);
        } catch (PublicIdentityProviderException e) {
            return false;
        }

        String publicUserLogin = publicUser.getLogin();
        String login = getLogin();

        if (publicUserLogin == null) {
            return (login != null) ? true : false;
        } else {
            if (publicUserLogin.equals(login) || (login == null)) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Port 80 yields an empty suffix so URLs omit the default port; for example 8080 yields
     * ":8080". The value is static and affects every instance.
     */
    public static void setHttpPort(int port) {
        if (port != 80) {
            httpPort = ":" + port;
        } else {
            httpPort = "";
        }
    }

    /**
     * Same rule for HTTPS: 443 yields an empty suffix, any other port yields ":" followed by the
     * number.
     */
    public static void setHttpsPort(int port) {
        if (port != 443) {
            httpsPort = ":" + port;
        } else {
            httpsPort = "";
        }
    }

    /**
     * getSession() creates a session when none exists. The IllegalStateException raised for an
     * invalidated session, or when a session can't be created after commit, becomes null.
     */
    public Object getSessionAttribute(String name) {
        try {
            return request.getSession().getAttribute(name);
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public void setSessionAttribute(String name, Object value) {
        request.getSession().setAttribute(name, value);
    }

    public void removeSessionAttribute(String attributeName) {
        request.getSession().removeAttribute(attributeName);
    }

    public String getSessionId() {
        return request.getSession().getId();
    }

    public boolean isSecure() {
        return request.isSecure();
    }

    /**
     * Union of path-parameter names and container names; the set collapses duplicates and keeps no
     * order.
     */
    public Enumeration getRequestParamNames() {
        Set<String> result = new HashSet<String>(urlParameters.keySet());
        Enumeration origParams = request.getParameterNames();
        for (; origParams.hasMoreElements(); ) {
            result.add(origParams.nextElement().toString());
        }

        return new Vector<String>(result).elements();
    }

    /**
     * Starts from a copy of the container map. Each path parameter with values gets its path
     * values first, then any container values. Example: a path "q"=["a"] plus query "q=b" gives
     * ["a","b"]. For GET, every value is rebuilt through extractForGetMethod into a fresh map.
     */
    @SuppressWarnings("unchecked")
    public Map<String, String[]> getRequestParamMap() {
        Map<String, String[]> resultMap = new HashMap<String, String[]>(request.getParameterMap());
        //dodaj (przesunięte) parametry z url

        for (Map.Entry<String, List<String>> entry : urlParameters.entrySet()) {
            String key = entry.getKey();
            // a copy, so the values of the query are not added to the path's list for good
            List<String> urlValues = new ArrayList<String>(entry.getValue());
            if (CollectionUtils.isNotEmpty(urlValues)) {
                String[] reqValues = resultMap.get(key);
                if (!ArrayUtils.isEmpty(reqValues)) {
                    urlValues.addAll(Arrays.asList(reqValues));
                }
                resultMap.put(key, urlValues.toArray(new String[0]));
            }
        }
        if (isGetRequest) {
            Map<String, String[]> decodedResult = new HashMap<String, String[]>();
            for (Map.Entry<String, String[]> entry : resultMap.entrySet()) {
                String[] values = entry.getValue();
                String[] decodedValues = new String[values.length];
                for (int i = 0; i < values.length; i++) {
                    decodedValues[i] = UrlUtils.extractForGetMethod(values[i]);
                }
                decodedResult.put(entry.getKey(), decodedValues);
            }
            return decodedResult;
        } else {
            return resultMap;
        }
    }

    /**
     * Same ordering as getRequestParamMap: path values come first. When there is no path entry,
     * the container array is returned as the container gives it, possibly null.
     */
    public String[] getRequestParamValues(String paramName) {
        String[] values = request.getParameterValues(paramName);
        List<String> list = urlParameters.get(paramName);
        if (list != null) {
            list = new ArrayList<String>(list);
            if (values != null) {
                list.addAll(Arrays.asList(values));
            }
            if (isGetRequest) {
                String[] result = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    String value = list.get(i);
                    result[i] = UrlUtils.extractForGetMethod(value);
                }
                return result;
            } else {
                return list.toArray(new String[0]);
            }
        } else {
            return values;
        }
    }

    public boolean isCommitted() {
        return response.isCommitted();
    }

    public void invalidateSession() {
        request.getSession().invalidate();
    }

    public String getRemoteAddr() {
        return request.getRemoteAddr();
    }

    public Object getRequestAttribute(String atrName) {
        return request.getAttribute(atrName);
    }

    public String getRemoteHost() {
        return request.getRemoteHost();
    }

    /**
     * With createSession false, no session is created, and null comes back when none exists.
     */
    public Object getSessionAttribute(boolean createSession, String atrName) {
        try {
            HttpSession session = request.getSession(createSession);
            if (session == null) {
                return null;
            } else {
                return session.getAttribute(atrName);
            }
        } catch (IllegalStateException e) {
            return null;
        }
    }

    public void setRequestAttribute(String atrName, Object value) {
        request.setAttribute(atrName, value);
    }

    /**
     * Returns the first request cookie with that name unless it was unset during this request;
     * otherwise null.
     */
    @Override
    public String getCookieValue(String prefName) {
        Cookie[] cookies = request.getCookies();

        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (cookie.getName().equals(prefName) && !removedCookieNames.contains(prefName)) {
                    return cookie.getValue();
                }
            }
        }
        return null;
    }

    @Override
    public ActionStatus getActionStatus() {
        return (ActionStatus) request.getAttribute(R_ACTION_STATUS);
    }

    /**
     * Stored as a request attribute, so it lasts only for the current request.
     */
    @Override
    public void setActionStatus(ActionStatus status) {
        request.setAttribute(R_ACTION_STATUS, status);
    }

    /**
     * Reached through getSession(), which creates a session if none exists; the same applies to
     * getServletContext.
     */
    public Object getContextAttribute(String key) {
        return request.getSession().getServletContext().getAttribute(key);
    }

    public void setContextAttribute(String key, Object value) {
        request.getSession().getServletContext().setAttribute(key, value);
    }

    @Override
    public HttpSession getSession() {
        return request.getSession();
    }

    @Override
    public HttpServletRequest getRequest() {
        return request;
    }

    @Override
    public HttpServletResponse getResponse() {
        return response;
    }

    @Override
    public ServletContext getServletContext() {
        return request.getSession().getServletContext();
    }

    @Override
    public String getPathInfo() {
        return request.getPathInfo();
    }

    @Override
    public void setStatus(int statusCode) {
        response.setStatus(statusCode);
    }

    /**
     * Type of the logged user, or else of the public user; null when the public user can't be
     * obtained, although the exception is declared.
     */
    @Override
    public Integer getUserType() throws PublicIdentityProviderException {
        WebUser user = getLoggedUser();
        if (user == null) {
            AuthenticationManager auth = AuthenticationManager.getInstance();
            try {
                user = auth.getPublicIdentityProvider().getPublicUser(this);
            } catch (PublicIdentityProviderException e) {
                return null;
            }
        }
        return user.getType();
    }

    @Override
    public Settings getSettings() {
        return ServletSettings.getSettings();
    }

    @Override
    public void sendRedirect(String target) throws IOException {
        response.sendRedirect(target);
    }

    /**
     * Cached values are request attributes, so they share a namespace with getRequestAttribute and
     * vanish with the request.
     */
    @Override
    public Object getCachedValue(String key) {
        return request.getAttribute(key);
    }

    @Override
    public void setCachedValue(String key, Object value) {
        request.setAttribute(key, value);
    }

    /**
     * Only container parameters, without path parameters, copied into a new set.
     */
    @Override
    public Set getStandardRequestParamNames() {
        return new HashSet(request.getParameterMap().keySet());
    }

    @Override
    public String getUserLogoutPage() {
        // Null when nobody is logged in, including when the session holds the public user.
        WebUser user = getLoggedUser();
        if (user != null) {
            return getLoggedUser().getLogoutRedirect();
        } else {
            return null;
        }
    }

    /**
     * If the required scheme differs from the actual one, this throws a RedirectException carrying
     * the same URL under the required scheme; a matching scheme returns normally.
     */
    @Override
    public void checkRequestTransport(boolean shouldBeSecure) throws RedirectException {
        if (shouldBeSecure) {
            if (!isSecure()) {
                throw new RedirectException(getRequestUrlHttps());
            }
        } else if (!shouldBeSecure) {
            if (isSecure()) {
                throw new RedirectException(getRequestUrlHttp());
            }
        }
    }

    /**
     * The admin level asks AuthorizationManager about the logged user, which is null when nobody
     * is logged in. The user level needs isUserLoggedIn. Any other level, including null, passes.
     */
    @Override
    public void checkRequestAccess(String accessLevel) throws LoginRequiredException {
        if (PageInfo.WWW_ADMIN_ACCESS_LEVEL.equals(accessLevel)) {
            AuthorizationManager authorization = AuthorizationManager.getInstance();
            WebUser user = getLoggedUser();
            if (!authorization.isPrivilegedUser(user)) {
                throw new LoginRequiredException();
            }
        } else if (PageInfo.USER_ACCESS_LEVEL.equals(accessLevel)) {
            if (!isUserLoggedIn()) {
                throw new LoginRequiredException();
            }
        }
    }

    /**
     * Returns the session user only when isUserLoggedIn holds, so the public user never comes back
     * from here.
     */
    @Override
    public WebUser getLoggedUser() {
        // if user is not logged in, getLoggedUser() returns null
        if (isUserLoggedIn()) {
            return (WebUser) getSessionAttribute(S_USER);
        } else {
            return null;
        }
    }

    public WebUser getPublicUser() throws PublicIdentityProviderException {
        AuthenticationManager auth = AuthenticationManager.getInstance();
        PublicIdentityProvider publicIdentity = auth.getPublicIdentityProvider();
        return publicIdentity.getPublicUser(this);
    }

    /**
     * Checks if (logged) user is local.
     */
    @Override
    public boolean isUserLocal() {
        // Compares the configured library ID with the identity provider of the user from
        // getLoggedUser.
        WebUser user = getLoggedUser();
        Settings settings = getSettings();
        return settings.getLibraryID().equals(user.getIdentityProvider());
    }

    @Override
    public String getPreviousPublicPage() {
        // Like getPreviousPage's session fallback, but with its own key, and it never adds a
        // homepage prefix.
        return (String) getSessionAttribute("previousPublicPage");
    }

    @Override
    public void setPreviousPublicPage(String pageUrl) {
        setSessionAttribute("previousPublicPage", pageUrl);
    }

    @Override
    public Set<String> getCookiesNames() {
        Set<String> keys = new HashSet<String>();
        Cookie[] cookies = request.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                if (!removedCookieNames.contains(cookie.getName())) {
                    keys.add(cookie.getName());
                }
            }
        }
        return keys;
    }

    @Override
    public void unsetCookie(String name) {
        // An empty cookie with max age 0 and path "/" tells the browser to delete it. It only
        // matches a browser cookie that was stored with path "/".
        Cookie cookie = new Cookie(name, "");
        cookie.setMaxAge(0);
        cookie.setPath("/");
        getResponse().addCookie(cookie);
        // Recording the name makes getCookieValue and getCookiesNames ignore the incoming cookie
        // for the rest of this request.
        synchronized (removedCookieNames) {
            removedCookieNames.add(name);
        }
    }

    @Override
    public void setCookie(String name, String value, int validTime, String cookiePath) {
        Cookie cookie = new Cookie(name, value);
        cookie.setMaxAge(validTime);
        cookie.setPath(cookiePath);
        getResponse().addCookie(cookie);
        // Un-hides the name, but reads still return the value the request arrived with, not the
        // new one.
        synchronized (removedCookieNames) {
            if (removedCookieNames.contains(name)) {
                removedCookieNames.remove(name);
            }
        }
    }

    @Override
    public String getHeader(String name) {
        return request.getHeader(name);
    }

    public boolean isMultipartContent() {
        // Commons FileUpload reports true for a POST whose content type starts with "multipart/".
        return ServletFileUpload.isMultipartContent(request);
    }
}
