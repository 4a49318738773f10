package pl.welrelix.dlibra.web.common.exceptions;

/**
 * Thrown when a user profile cannot be loaded, saved or removed.
 */
public class UserProfileException extends Exception {

    public UserProfileException(String message) {
        super(message);
    }


    public UserProfileException(String message, Throwable cause) {
        super(message, cause);
    }

}
