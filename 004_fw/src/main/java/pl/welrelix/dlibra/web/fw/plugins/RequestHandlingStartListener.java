package pl.welrelix.dlibra.web.fw.plugins;

import pl.welrelix.dlibra.web.common.util.RequestWrapper;

/**
 * A listener which allows a class to act when handling of a request starts.
 * 
 * @see RequestHandlingFinishedListener
 */
public interface RequestHandlingStartListener {

    /**
     * Invoked when handling of a request starts.
     */
    void whenRequestStarts(RequestWrapper reqWr);
}
