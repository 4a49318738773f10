package pl.welrelix.dlibra.web.common.exceptions;

/**
 * Thrown when the request has to be redirected to another address.
 */
public class RedirectException extends Exception {

    /** Address the request is redirected to. */
    private String url;


    public RedirectException(String url) {
        super(url);
        this.url = url;
    }


    public String getUrl() {
        return url;
    }

}
