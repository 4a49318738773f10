/*
 * Base for managers built from a configuration and a servlet context. It keeps both, plus the
 * instance key read from resources.manager.key; shutdown does nothing unless overridden.
 */
package pl.welrelix.dlibra.web.fw.resources;

import java.util.Properties;

import javax.servlet.ServletContext;

public class AbstractManager {

    protected Properties conf;
    protected ServletContext context;
    protected String managerInstanceKey;

    public AbstractManager(Properties configuration, ServletContext context) {
        this.conf = configuration;
        this.context = context;
        this.managerInstanceKey = configuration.getProperty("resources.manager.key");
    }

    public void shutdown() {
    }

}
