/*
 * Builds an ordered chain of privileges providers from the comma-separated class names in
 * authorization.chain, then answers whether a user is privileged by asking them in turn. An empty
 * setting, or any class that cannot be loaded, instantiated or cast, aborts construction. The
 * instance is looked up through ResourcesManager under the default authorization provider key.
 */
package pl.welrelix.dlibra.web.fw.resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;

import org.apache.commons.lang.StringUtils;

import pl.welrelix.dlibra.web.common.user.WebUser;
import pl.welrelix.dlibra.web.fw.util.user.PrivilegesProvider;

public class AuthorizationManager extends AbstractManager {
    private static final String P_AUTHORIZATION_CHAIN = "authorization.chain";

    private static String AUTHORIZATION_MANAGER_KEY = ResourcesManager.DEFAULT_AUTHORIZATION_PROVIDER;

    private final List<PrivilegesProvider> privilegesProviders = new ArrayList<PrivilegesProvider>();

    public AuthorizationManager(Properties configuration, ServletContext context) {
        super(configuration, context);
        String privilegesProvidersClass = configuration.getProperty(P_AUTHORIZATION_CHAIN);
        if (StringUtils.isEmpty(privilegesProvidersClass)) {
            throw new RuntimeException("authorization.chain parameter is empty");
        }
        // Whitespace around commas is dropped, so "a.B , c.D" gives a.B and c.D; whitespace before
        // the first name or after the last one is kept.
        String[] classNames = privilegesProvidersClass.split("\\s*,\\s*");

        try {
            for (String className : classNames) {
                PrivilegesProvider provider = (PrivilegesProvider) Class.forName(className).newInstance();
                privilegesProviders.add(provider);
            }
        } catch (Exception e) {
            throw new RuntimeException("One of classes in authorization.chain cannot be created");
        }
    }

    /**
     * Returns list of privileges providers.
     * 
     * @return List<PrivilegesProvider> unmodifiable list of privileges providers
     */
    public List<PrivilegesProvider> getPrivilegesProviders() {
        // Read-only view over the live list, not a copy.
        return Collections.unmodifiableList(privilegesProviders);
    }

    /**
     * Returns result of global authorisation check. Asks the privileges providers in order until one of them grants privileges.
     * 
     * @param user
     *            current user
     * @return true if any PrivilegeProvider returns true
     */
    public boolean isPrivilegedUser(WebUser user) {
        boolean isPrivileged = false;
        // Stops at the first provider that grants: with A false, B true, C is never asked. If none
        // grants, the result is false.
        for (int i = 0; i < privilegesProviders.size(); i++) {
            PrivilegesProvider provider = privilegesProviders.get(i);
            isPrivileged = provider.isPrivilegedUser(user);
            if (isPrivileged) {
                return true;
            }
        }
        return false;
    }

    public static AuthorizationManager getInstance() {
        return (AuthorizationManager) ResourcesManager.getManager(AUTHORIZATION_MANAGER_KEY);
    }

}
