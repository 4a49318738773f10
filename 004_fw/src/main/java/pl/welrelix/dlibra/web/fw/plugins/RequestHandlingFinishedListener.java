package pl.welrelix.dlibra.web.fw.plugins;

import pl.welrelix.dlibra.web.common.util.RequestWrapper;

/**
 * A listener which allows a class to act after a request has been handled.
 * 
 * @see RequestHandlingStartListener
 */
public interface RequestHandlingFinishedListener {

    /**
     * Invoked after a request has been handled.
     */
    void whenRequestFinished(RequestWrapper reqWr);
}
