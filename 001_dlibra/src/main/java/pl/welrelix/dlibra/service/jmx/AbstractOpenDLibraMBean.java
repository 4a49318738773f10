/*
 * Finds the UserServiceResolver for the current caller, taking it from the JAAS Subject bound to
 * the current access control context, or from a thread-local when there is no Subject. A resolver
 * built from the Subject's authorization token is stored among that Subject's private credentials,
 * so later calls under the same Subject reuse it instead of building another.
 */
package pl.welrelix.dlibra.service.jmx;

import java.rmi.RemoteException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.mgmt.UserServiceResolver;
import pl.welrelix.dlibra.service.AuthorizationToken;
import pl.welrelix.dlibra.service.ServiceUrl;

public abstract class AbstractOpenDLibraMBean extends AbstractOpenServiceResolverMBean {

    private static final Logger logger = Logger.getLogger(AbstractOpenDLibraMBean.class);

    public AbstractOpenDLibraMBean(ServiceUrl uiUrl) {
        super(uiUrl);
    }

    @SuppressWarnings("unchecked")
    protected UserServiceResolver getServiceResolver() throws RemoteException {
        AccessControlContext acc = AccessController.getContext();
        Subject s = Subject.getSubject(acc);
        // With no Subject the only source is tlUSR; an empty thread-local means access is denied.
        if (s == null) {

            UserServiceResolver usr = tlUSR.get();
            if (usr != null) {
                return usr;
            } else {
                throw new SecurityException("Access denied");
            }
        }
        Set privateCredentials = s.getPrivateCredentials();
        if (!privateCredentials.isEmpty()) {
            for (Object cre : privateCredentials) {
                if (cre instanceof UserServiceResolver) {
                    return (UserServiceResolver) cre;
                }
            }
        }
        // No cached resolver was found, so one is built from uiUrl and the token the set's
        // iterator yields first, then cached in the private credentials.
        Set<AuthorizationToken> tokens = s.getPrincipals(AuthorizationToken.class);
        if (tokens != null && !tokens.isEmpty()) {
            AuthorizationToken authToken = tokens.iterator().next();
            try {
                UserServiceResolver userServiceResolver = new UserServiceResolver(uiUrl, authToken);
                privateCredentials.add(userServiceResolver);
                return userServiceResolver;
            } catch (final Exception e) {
                logger.error(e.getMessage(), e);
                throw new RemoteException("Error while creating user service resolver!", e);
            }
        } else {
            throw new SecurityException("Access denied");
        }
    }
}
