package pl.welrelix.dlibra.web.common.exceptions;

/**
 * Thrown when a configuration file is missing or wrong, or when modules cannot be set up from it.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }


    public ConfigurationException(Throwable cause) {
        super(cause);
    }


    public ConfigurationException(String message, Throwable cause) {
        super(message, cause);
    }

}
