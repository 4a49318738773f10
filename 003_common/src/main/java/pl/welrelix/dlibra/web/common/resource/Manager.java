/*
 * Lifecycle contract for components that are set up from application properties and the servlet
 * context, then released by shutdown.
 */
package pl.welrelix.dlibra.web.common.resource;

import java.util.Properties;

import javax.servlet.ServletContext;

import pl.welrelix.dlibra.web.common.exceptions.ConfigurationException;

public interface Manager {

    public void init(Properties appProperties, ServletContext context) throws ConfigurationException;


    public void shutdown();

}
