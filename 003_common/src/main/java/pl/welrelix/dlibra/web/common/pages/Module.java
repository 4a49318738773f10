package pl.welrelix.dlibra.web.common.pages;

import java.util.Properties;

import pl.welrelix.dlibra.web.common.exceptions.ModuleConfigurationException;

/**
 * Common base of components and actions. One configured instance is kept for every configuration
 * and each request works on its own copy given by {@link #getConfiguredModule()}.
 */
public abstract class Module {

    /**
     * Configuration read from the modules file, or null if the module has none.
     */
    protected Properties constantConfiguration;


    /**
     * Creates a new, not configured instance of the module.
     */
    protected abstract Module newModule();


    /**
     * Returns a new instance of the module with a copy of this module's constant configuration.
     * 
     * @throws ModuleConfigurationException
     *             if the new instance rejects the configuration
     */
    public Module getConfiguredModule() throws ModuleConfigurationException {
        Module module = newModule();
        if (constantConfiguration != null) {
            Properties configuration = new Properties();
            configuration.putAll(constantConfiguration);
            module.setConstantConfiguration(configuration);
        }
        return module;
    }


    /**
     * Sets the configuration of this module. Subclasses may check it and throw
     * {@link ModuleConfigurationException}.
     */
    public void setConstantConfiguration(Properties configuration) throws ModuleConfigurationException {
        this.constantConfiguration = configuration;
    }


    /**
     * Tells if the module may run on pages that do not list it.
     */
    public boolean isAlwaysAllowed() {
        return false;
    }

}
