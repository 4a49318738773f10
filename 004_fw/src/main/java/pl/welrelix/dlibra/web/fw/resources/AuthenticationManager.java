/*
 * Loads the user information providers from an XStream XML file under WEB-INF/conf and creates the
 * public identity provider named in the configuration, both during construction. Either failure
 * aborts construction with a RuntimeException. Callers get fresh copies of the providers made with
 * newInstance, passed through UIPUrlRenderer when a request is given, while getUIP returns the
 * loaded objects themselves. The static accessors find the instance registered with
 * ResourcesManager under the default authentication provider name.
 */
package pl.welrelix.dlibra.web.fw.resources;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.user.PublicIdentityProvider;
import pl.welrelix.dlibra.web.common.user.UserInformationProvider;
import pl.welrelix.dlibra.web.common.user.WebUserFactory;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.fw.util.UIPUrlRenderer;

public class AuthenticationManager extends AbstractManager {
    private static final Logger logger = Logger.getLogger(AuthenticationManager.class);

    private static final String P_DEFAULT_PUBLIC_USER_PROVIDER_CLASS = "public.identity.provider.class";

    private static final String P_USER_PROVIDERS_FILE = "user.providers.file";

    private static String AUTHENTICATION_MANAGER_KEY = ResourcesManager.DEFAULT_AUTHENTICATION_PROVIDER_NAME;

    private final List<UserInformationProvider> userInformationProviders;

    private PublicIdentityProvider publicIdentityProvider;

    public AuthenticationManager(Properties configuration, ServletContext context) {
        super(configuration, context);

        String userProvidersConfFile = configuration.getProperty(P_USER_PROVIDERS_FILE);

        FileInputStream fis = null;
        try {
            // The configured file name is resolved against WEB-INF/conf inside the web
            // application, so that path is reported if reading fails afterwards.
            userProvidersConfFile = context.getRealPath("WEB-INF/conf/" + userProvidersConfFile);
            XStream xstream = new XStream(new DomDriver());
            xstream.autodetectAnnotations(true);
            fis = new FileInputStream(userProvidersConfFile);
            // The XML root must deserialize to a List of providers; annotations on the provider
            // classes, detected automatically, shape the mapping.
            userInformationProviders = (List<UserInformationProvider>) xstream.fromXML(fis);

        } catch (Exception e) {
            throw new RuntimeException("Exception while getting list of user information providers from " + userProvidersConfFile, e);
        } finally {
            try {
                // fis stays null when resolving or opening the file failed, so the stream is
                // closed only if it was opened; a failed close is only logged.
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                logger.error("Failed to close file with configuration.", e);
            }
        }

        String publicUserProviderClassStr = configuration.getProperty(P_DEFAULT_PUBLIC_USER_PROVIDER_CLASS);
        if (StringUtils.isEmpty(publicUserProviderClassStr)) {
            throw new RuntimeException("Exception while creating authentication manager, public identity provider class not defined");
        }

        try {
            // The named class needs a public no-argument constructor and must be a
            // PublicIdentityProvider; otherwise instantiation or the cast fails and is wrapped.
            publicIdentityProvider = (PublicIdentityProvider) Class.forName(publicUserProviderClassStr).newInstance();
        } catch (Exception e) {
            throw new RuntimeException("Public identity provider class could be found in classpath", e);
        }

    }

    /**
     * Returns the copy of the list of user information providers.
     * 
     * @return The list of UserInformationProvider.
     */
    public List<UserInformationProvider> getProviders(RequestWrapper reqWr) {
        // Each provider is copied with newInstance, in file order, so callers can change what they
        // receive without touching the loaded list.
        List<UserInformationProvider> userInformationProvidersCopy = new ArrayList<UserInformationProvider>();
        for (UserInformationProvider uip : userInformationProviders) {
            userInformationProvidersCopy.add(uip.newInstance());
        }

        // With a null request the copies come back unrendered.
        if (reqWr != null) {
            return new UIPUrlRenderer().render(userInformationProvidersCopy, reqWr);
        }
        return userInformationProvidersCopy;
    }

    /**
     * Returns the copy of the list of user information providers for rendering the login page.
     * 
     * @return The list of UserInformationProvider.
     */
    public List<UserInformationProvider> getProvidersForLoginPage(RequestWrapper reqWr) {
        List<UserInformationProvider> providersList = new ArrayList<UserInformationProvider>();
        for (UserInformationProvider uip : userInformationProviders) {
            // Only providers with a non-empty login page are kept, and they are then sorted in
            // their natural order, which requires the providers to be Comparable.
            if (StringUtils.isNotEmpty(uip.getLoginPage())) {
                providersList.add(uip.newInstance());
            }
        }

        Collections.sort(providersList);
        if (reqWr != null) {
            return new UIPUrlRenderer().render(providersList, reqWr);
        }
        return providersList;
    }

    public PublicIdentityProvider getPublicIdentityProvider() {
        return publicIdentityProvider;
    }

    public static AuthenticationManager getInstance() {
        return (AuthenticationManager) ResourcesManager.getManager(AUTHENTICATION_MANAGER_KEY);
    }

    /**
     * Returns the WebUserFactory of the first UIP whose factory is exactly of
     * the given class.
     * 
     * @param className
     * @param reqWr
     * @return WebUserFactory or null if none matches.
     */
    public static WebUserFactory getWebUserFactory(Class<? extends WebUserFactory> className, RequestWrapper reqWr) {
        // Iterates the rendered copies from getProviders, so the factory is taken from a copy
        // rather than from a loaded provider.
        AuthenticationManager auth = (AuthenticationManager) ResourcesManager.getManager(AUTHENTICATION_MANAGER_KEY);
        for (UserInformationProvider uip : auth.getProviders(reqWr)) {
            WebUserFactory factory = uip.getWebUserFactory();
            // Classes are compared with equals, so a factory whose class is a subclass of
            // className does not match.
            if (factory.getClass().equals(className)) {
                return factory;
            }
        }
        return null;
    }

    /**
     * Get first UIP which has given class.
     * 
     * @param className
     * @return UserInformationProvider.
     */
    public UserInformationProvider getUIP(Class<? extends UserInformationProvider> className) {
        for (UserInformationProvider uip : userInformationProviders) {
            // Exact class match: a subclass of className is skipped, and the loaded instance
            // itself is returned, not a copy.
            if (uip.getClass().equals(className)) {
                return uip;
            }
        }
        return null;
    }

    /**
     * Returns the WebUserFactory whose class is exactly WebUserFactory.
     */
    public static WebUserFactory getWebUserFactory(RequestWrapper reqWr) {
        // Because matching is exact, a factory whose class is only a subclass of WebUserFactory is
        // not returned.
        return getWebUserFactory(WebUserFactory.class, reqWr);
    }

}
