package pl.welrelix.dlibra.web.common.exceptions;

/**
 * Thrown when no page with the requested id is configured.
 */
public class PageNotFoundException extends Exception {

    public PageNotFoundException(String pageId) {
        super(pageId);
    }

}
