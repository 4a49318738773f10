package pl.welrelix.dlibra.web.fw.exceptions;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.resource.ErrorMessageItem;
import pl.welrelix.dlibra.web.common.util.ExceptionHandler;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.common.util.WebappLogger;
import pl.welrelix.dlibra.web.fw.util.servlet.ServletRequestWrapper;

/**
 * Handler for known exceptions
 * 
 * 
 */
public class KnownExceptionsHandler implements ExceptionHandler
{

	public static final String REQUEST_ERROR_ATTRIBUTE_NAME = "javax.servlet.error.exception";

	private static final Logger logger = Logger.getLogger( KnownExceptionsHandler.class.getName() );

	private ErrorMessagesResolver messageResolver;

	public KnownExceptionsHandler( ErrorMessagesResolver messageResolver )
	{
		this.messageResolver = messageResolver;
	}

	/**
	 * reqWr must be a ServletRequestWrapper, because it is cast below.
	 */
	public Exception handle( RequestWrapper reqWr, Exception cause ) throws IOException
	{
		if ( !reqWr.isCommitted() ) // if exception handled by this handler and response isn't commited yet
		{
			HttpServletResponse res = ( (ServletRequestWrapper)reqWr ).getResponse();
			Throwable rootCause = null;

			// One level of unwrapping, matching ExceptionResolver, so both look up messages by the
			// same class name.
			if ( cause.getCause() != null )
			{
				rootCause = cause.getCause();
			}
			else
			{
				rootCause = cause;
			}

			// This is the standard servlet error attribute, so an error page can read the
			// exception.
			reqWr.setRequestAttribute( REQUEST_ERROR_ATTRIBUTE_NAME, rootCause );

			String errorId = rootCause.getClass().getName(); // take first cause class name

			// Without a resolver every exception becomes a plain 500.
			if ( messageResolver == null ) // prevents from NPE we will send general error message
			{
				res.sendError( HttpServletResponse.SC_INTERNAL_SERVER_ERROR );
				return null;
			}

			ErrorMessageItem errorMessage = messageResolver.getMessage( errorId );

			// Only unexpected errors with no stored message are logged. They are then answered
			// with the UnknownError message's code.
			if ( errorMessage == null ) // this 'if' protects for case where there is no such error message in db
			{
				WebappLogger.logError( logger, rootCause, reqWr, rootCause.getMessage() );
				errorMessage = messageResolver.getUnknownErrorMessage();
			}

			// The HTTP status comes from the stored message, not from the exception.
			res.sendError( errorMessage.getErrorCode() );
			return null; // Exception was expected and handled.
		}
		else
		{
			return cause; // Response was committed, we can't do nothing about it
		}
	}

}
