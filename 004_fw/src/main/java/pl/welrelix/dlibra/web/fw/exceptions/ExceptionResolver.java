package pl.welrelix.dlibra.web.fw.exceptions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.exceptions.PageNotFoundException;
import pl.welrelix.dlibra.web.common.resource.ErrorMessageItem;
import pl.welrelix.dlibra.web.common.util.ExceptionHandler;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.common.util.WebappLogger;
import pl.welrelix.dlibra.web.fw.RequestDispatcherServlet;
import pl.welrelix.dlibra.web.fw.pages.PageInformationManager;

/**
 * This class defines logic of handling exceptions that was not handled by action\current page logic.
 * 
 * 
 */
public class ExceptionResolver
{

	private static final Logger logger = Logger.getLogger( ExceptionResolver.class.getName() );

	/**
	 * Field containing error message, placed in page session.
	 */
	public static final String S_ERROR_MESSAGE = "errorMessage";

	// list of handlers
	private List<ExceptionHandler> handlers = null;

	private final ErrorMessagesResolver errorMessages;

	/**
	 * Each resolver is bound to one user language through its ErrorMessagesResolver.
	 */
	public ExceptionResolver( String userLang )
	{
		errorMessages = new ErrorMessagesResolver( userLang );
		initHandlers();
	}

	/**
	 * for testing purpose
	 * 
	 * @param errorMessages
	 */
	ExceptionResolver( final ErrorMessagesResolver errorMessages )
	{
		this.errorMessages = errorMessages;
		initHandlers();
	}

	/**
	 * Order matters. KnownExceptionsHandler answers any uncommitted response with an error code.
	 * CommitedResponseExceptionHandler acts only once output was committed.
	 */
	private void initHandlers()
	{
		handlers = new ArrayList<ExceptionHandler>();
		handlers.add( new KnownExceptionsHandler( errorMessages ) );
		handlers.add( new CommitedResponseExceptionHandler() );
		// FIXME consider adding here handler that is responsible for closing statements for PreparedStatement caching
	}

	/**
	 * Main function invoked from Servlet Logic to handle given exception using registered handlers
	 * 
	 * @param cause
	 *            cause to examine and handle by handlers
	 * @param reqWr
	 * @return return cause, if given exception was not handled by any handler, null otherwise
	 */
	public Exception handle( Exception cause, RequestWrapper reqWr )
	{
		try
		{
			// Redirecting back is only possible before commit. A handled allowed exception skips
			// the handler chain entirely.
			if ( !reqWr.isCommitted() ) // if we have some chance to resend something
			{
				if ( handleAllowedExceptions( cause, reqWr ) == null ) // if allowed exception handled transparently
				{
					return null;
				}
			}
			// On the error page itself the handlers are skipped. The failure is only logged and
			// reported handled, so rendering the error page cannot trigger another error response.
			if ( !RequestDispatcherServlet.ERROR_PAGE_ID.equals( reqWr.getPageId() ) ) // ugly hack :) to prevent logging in infinite loop
			{
				for ( ExceptionHandler handler : handlers )
				{
					Exception unhandled = handler.handle( reqWr, cause );
					// The first handler returning null stops the chain.
					if ( unhandled == null ) // exception handled by some handler
					{
						return null;
					}
				}
			}
			else
			{
				WebappLogger.logError( logger, cause, reqWr );
				return null;
			}
			// No handler claimed it, so the caller still owns the exception.
			return cause;
		}
		catch ( Exception e )
		{
			// Failures inside handling, such as IOException from sendError, are rethrown unchecked
			// with the original attached.
			throw new RuntimeException( "Exception while in Exception handler", e );
		}
	}

	/**
	 * This method handles allowed exceptions transparently, hiding all info about exceptions from users
	 * 
	 * @param cause
	 * @param reqWr
	 * @return cause, if exception is not allowed, return null otherwise
	 * @throws PageNotFoundException
	 * @throws IOException
	 */
	private Exception handleAllowedExceptions( Exception cause, RequestWrapper reqWr ) throws PageNotFoundException, IOException
	{
		// Pages not known to PageInformationManager have no allowed-error list to consult.
		if ( !PageInformationManager.getInstance().getPageIds().contains( reqWr.getPageId() ) )
		{
			return cause; // If page error is not detected there is no sense to check for allowed codes neither implicit neither acording to
			// page definition
		}

		// Only one level is unwrapped. A wrapper around a SQLException yields errorId
		// "java.sql.SQLException".
		Throwable rootCause = cause.getCause(); // get first cause (for WebAppException thrown to our servlet by velocity
		if ( rootCause == null )
		{
			rootCause = cause;
		}

		String errorId = rootCause.getClass().getName();

		if ( PageInformationManager.getInstance().getPageInfo( reqWr.getPageId() ).isErrorAllowed( errorId ) )
		{
			ErrorMessageItem errorMsg = errorMessages.getMessage( errorId );
			// back to page'a
			if ( errorMsg != null )
			{
				// Stored in the session so the message survives the redirect.
				reqWr.setSessionAttribute( S_ERROR_MESSAGE, errorMsg.getInfo() );
			}
			reqWr.sendRedirect( reqWr.getPreviousPage() );
			return null;
		}
		return cause;

	}

}
