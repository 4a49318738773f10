package pl.welrelix.dlibra.web.common.util;

import java.io.File;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Web application log4j logging static helpers.
 */
public class WebappLogger {
    /** String indispensable while application errors logging */
    private static final String _UNKNOWN = "<unknown>";


    /**
     * Private constructor
     */
    private WebappLogger() {
    };


    /**
     * Logs any application errors. It collects failing URL information and
     * other errors information and puts these information in one message. The
     * message is logged as ERROR. Addition information is in
     * {@link Request#getUserHost() }.
     * 
     * @param logger
     * @param exception
     * @param reqWr
     * @param message
     */
    public static void logError(Logger logger,
                                Throwable exception,
                                RequestWrapper reqWr,
                                String message) {
        // getting the client's URL of a previously accessed page (from highest
        // possible level)
        String prevPage = null;
        // The session is read only before the response is committed. Passing false means no
        // session is created just to log an error.
        if (!reqWr.isCommitted()) {
            prevPage = (String) reqWr.getSessionAttribute(false, RequestWrapper.S_PREVIOUS_PAGE);
        }
        if (prevPage == null || prevPage.length() == 0) {
            prevPage = (String) reqWr.getRequestAttribute("javax.servlet.error.request_uri");
        }
        if (prevPage == null) {
            prevPage = _UNKNOWN;
        }

        String errorMessage = null;
        if (exception == null) {
            // With no message and no exception this yields "[no message]\n\tException: [no
            // exception]".
            errorMessage = ((message == null) ? "[no message]" : message) + "\n\tException: [no exception]";
        }
        else {
            // Without a message, the exception's own message is used. If that is null too, "null"
            // is printed.
            errorMessage = ((message == null) ? exception.getMessage() : message) + "\n\tException: " + exception.getClass().getName();
        }

        // One line each for client, request URL, previous page and error, indented by tabs.
        String logMessage = "WWW site exception:" + "\n\tClient IP: " + reqWr.getRemoteHost() + "\n" + "\tClient request: "
                + reqWr.getRequestUrl(reqWr.isSecure()) + "\n" + "\tPrevious client request: " + prevPage + "\n" + "\tError message: " + errorMessage;

        if (exception == null) {
            logger.log(Level.ERROR, logMessage);
        }
        else {
            // Passing the exception makes log4j print its stack trace.
            logger.log(Level.ERROR, logMessage, exception);
        }
    }


    /**
     * Logs VFS configuration error.
     * 
     * @param logger
     * @param file
     *            configuration file
     * @param message
     */
    public static void logConfigurationError(Logger logger,
                                             File file,
                                             String message) {
        StringBuffer sb = new StringBuffer();
        sb.append("\n Configuration error:\n");
        // A null file prints as "null".
        sb.append(" file name: " + file + "\n");
        sb.append(" message: " + message + "\n");
        logger.error(sb.toString());
    }


    /**
     * Logs critical errors. This errors which will certainly cause an exception
     * during extending webpage rendering process.
     * 
     * @param logger
     * @param message
     * @param exception
     */
    public static void logCriticalError(Logger logger,
                                        String message,
                                        Exception exception) {
        // Covers both null and "".
        if (StringUtils.isEmpty(message)) {
            message = "[no message]";
        }

        // A null exception logs the message alone.
        logger.error("Critical WWW error: " + message, exception);
    }


    /**
     * Logs any application errors. It collects failing URL information and
     * other errors information and puts these information in one message. The
     * message is logged as ERROR. Addition information is in
     * {@link Request#getUserHost() }.
     * 
     * @param logger
     *            Logger object which is used to log message, e.g.
     *            Log.getLogger();
     * @param exception
     *            exception of the error
     * @param reqWr
     *            request contains client's IP
     */
    public static void logError(Logger logger,
                                Exception exception,
                                RequestWrapper reqWr) {
        // A null message means the exception's own message is logged.
        WebappLogger.logError(logger, exception, reqWr, null);
    }
}
