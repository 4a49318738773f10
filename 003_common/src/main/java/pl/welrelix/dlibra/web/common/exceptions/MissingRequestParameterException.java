package pl.welrelix.dlibra.web.common.exceptions;

/**
 * Thrown when a required request parameter is missing or has a wrong value.
 */
public class MissingRequestParameterException extends Exception {

    public MissingRequestParameterException(String message) {
        super(message);
    }

}
