package pl.welrelix.dlibra.web.common.exceptions;

/**
 * Thrown when a given XML document cannot be parsed.
 */
public class XmlParsingException extends RuntimeException {

    public XmlParsingException(String message, Throwable cause) {
        super(message, cause);
    }

}
