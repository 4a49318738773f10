package pl.welrelix.dlibra.web.common.exceptions;

/**
 * Thrown when the public (not logged in) user cannot be obtained.
 */
public class PublicIdentityProviderException extends Exception {

    public PublicIdentityProviderException(String message) {
        super(message);
    }


    public PublicIdentityProviderException(String message, Throwable cause) {
        super(message, cause);
    }

}
