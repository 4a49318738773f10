package pl.welrelix.dlibra.web.fw.exceptions;

import java.io.IOException;
import java.net.SocketException;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.util.ExceptionHandler;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.common.util.WebappLogger;

/**
 * Handler for global exceptions that occurs when output to response was already commited at least once, and therefor we cannot simply redirect to
 * error page or send error code, because this would cause illegal state exceptions.
 * 
 * 
 */
public class CommitedResponseExceptionHandler implements ExceptionHandler
{
	private static final Logger logger = Logger.getLogger( CommitedResponseExceptionHandler.class );

	/**
	 * Returning null means the exception was handled here. Returning the cause passes it on to the
	 * next handler.
	 */
	public Exception handle( RequestWrapper reqWr, Exception cause ) throws IOException
	{
		// An uncommitted response can still get an error page, so it is left to other handlers.
		if ( !reqWr.isCommitted() )
		{
			return cause;
		}
		else // response was commited
		{
			if ( cause.getCause() != null && !( cause instanceof IOException ) ) // a wrapped failure
			{
				if ( !SocketException.class.isInstance( cause.getCause() ) ) // socket exceptions are left unhandled
				{
					WebappLogger.logError( logger, cause, reqWr, "Exception thrown probably while generating page content from velocity context and templates" );
					return null;
				}
			}
			else if ( cause != null && !( cause instanceof IOException ) ) // exception is not pure IOException
			{
				// Non-IO failures after commit can only be logged. Nothing more can be sent to the
				// client, so they are reported as handled.
				WebappLogger.logError( logger, cause, reqWr, "Exception thrown probably while generating page content from velocity context and templates" );
				return null;
			}
			else if ( "org.apache.catalina.connector.ClientAbortException".equals( cause.getClass().getName() ) ) // ClientAbortException comes from
			// Tomcat
			{
				// A client that disconnected is dropped silently. The class is matched by name, so
				// no Tomcat class is needed at compile time.
				return null;
			}
			// Any other IOException after commit is passed back unhandled.
			return cause; // no, we cover only above exceptions 
		}
	}
}
