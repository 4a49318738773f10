package pl.welrelix.dlibra.web.common.util;

import java.io.IOException;

/**
 * Handler for specific exceptions
 */
public interface ExceptionHandler {

    /**
     * Handles exception
     * 
     * @param reqWr
     *            request wrapper
     * @param e
     *            exception
     * @return - Exception if it was not handled and has to be processed by the
     *         default one or null if it was handled
     * @throws IOException
     *             if there was a stream exception
     */
    public Exception handle(RequestWrapper reqWr, Exception e)
            throws IOException;
}
