/*
 * Obtains the JCR repository from the container's JNDI environment under jcr/repository, ignoring
 * the passed properties.
 */
package pl.welrelix.dlibra.web.fw.resources.jcr;

import java.util.Properties;

import javax.jcr.Repository;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

import pl.welrelix.dlibra.web.common.util.jcr.JCRRepoFactory;

public class JNDIRepoFactory implements JCRRepoFactory {

    /**
     * JCR repository factory using JNDI
     */
    @Override
    public Repository getRepository(Properties conf) {
        try {
            InitialContext initContext = new InitialContext();
            Context environment = (Context) initContext.lookup("java:comp/env");
            // A missing context or entry raises NamingException, rethrown unchecked, which aborts
            // JCRManager's construction.
            return (Repository) environment.lookup("jcr/repository");
        } catch (NamingException e) {
            throw new RuntimeException("Exception while getting jcr instance from jndi", e);
        }
    }

}
