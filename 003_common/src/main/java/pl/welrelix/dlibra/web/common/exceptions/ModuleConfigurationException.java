package pl.welrelix.dlibra.web.common.exceptions;

/**
 * Thrown when a module (component or action) rejects its configuration. It is a
 * {@link PageGenerationException}, because modules are configured while a page is produced.
 */
public class ModuleConfigurationException extends PageGenerationException {

    public ModuleConfigurationException(String message) {
        super(message);
    }


    public ModuleConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

}
