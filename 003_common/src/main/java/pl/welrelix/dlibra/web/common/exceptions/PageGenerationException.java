package pl.welrelix.dlibra.web.common.exceptions;

/**
 * Base class for failures while building a page (missing template, rendering error, bad URL).
 */
public class PageGenerationException extends Exception {

    public PageGenerationException(String message) {
        super(message);
    }


    public PageGenerationException(Throwable cause) {
        super(cause);
    }


    public PageGenerationException(String message, Throwable cause) {
        super(message, cause);
    }

}
