package pl.welrelix.dlibra.web.common.exceptions;

/**
 * Thrown when the requested page or action needs a logged in user.
 */
public class LoginRequiredException extends Exception {

    public LoginRequiredException() {
    }

}
