/*
 * Looks up error message items by error id for one user language, falling back to a default error
 * language. The default language comes from the servlet settings property and becomes "en" when
 * that property is missing or empty or cannot be read. Each language's messages are loaded lazily,
 * on first use, from the JCR repository as ErrorMessageItem nodes whose localeName matches the
 * language, and are kept by item id. If a repository read fails, an empty map is cached in its
 * place, so this instance does not retry the read.
 */
package pl.welrelix.dlibra.web.fw.exceptions;

import java.util.HashMap;
import java.util.Map;

import javax.jcr.NodeIterator;
import javax.jcr.RepositoryException;

import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

import pl.welrelix.dlibra.web.common.resource.ErrorMessageItem;
import pl.welrelix.dlibra.web.fw.resources.ResourcesManager;
import pl.welrelix.dlibra.web.fw.resources.jcr.JCRManager;
import pl.welrelix.dlibra.web.fw.resources.jcr.JCRSession;
import pl.welrelix.dlibra.web.fw.util.ServletSettings;

/**
 * Util class for resolving error messages code
 * 
 * 
 */
public class ErrorMessagesResolver
{
	private static final String DEFAULT_ERROR_MESSAGE_LANG = "en";
	private static final String P_DEFAULT_MESSAGE_LANGUAGE = "default.error.message.language";
	public static final String UNKNOWN_ERROR_MESSAGE_ID = "UnknownError";

	private Map<String, ErrorMessageItem> userLangMessages;
	private Map<String, ErrorMessageItem> defaultLangMessages;
	
	private String defaultErrorLanguage;
	private String userLanguage;

	public ErrorMessagesResolver( String userLanguage )
	{
		try
		{
			// Any Throwable raised while reading the settings leaves the value null, so the "en"
			// fallback below applies.
			defaultErrorLanguage = (String)ServletSettings.getSettings().getProperty( P_DEFAULT_MESSAGE_LANGUAGE );
		}
		catch ( Throwable e )
		{
			defaultErrorLanguage = null;
		}

		// isEmpty treats both null and "" as missing.
		if ( StringUtils.isEmpty( defaultErrorLanguage ) )
		{
			defaultErrorLanguage = DEFAULT_ERROR_MESSAGE_LANG;
		}
		this.userLanguage = userLanguage;
	}

	/**
	 * for testing purpose
	 * 
	 * @param errorMap
	 * @param userLanguage
	 */
	ErrorMessagesResolver( final Map<String, Map<String, ErrorMessageItem>> errorMap, String userLanguage )
	{
		this( userLanguage );
		// this(userLanguage) has already run, so defaultErrorLanguage is resolved here; a language
		// absent from errorMap leaves its field null, and that map is then loaded from the
		// repository on first use.
		userLangMessages = errorMap.get( userLanguage );
		defaultLangMessages = errorMap.get( defaultErrorLanguage );
	}

	public ErrorMessageItem getMessage( String errorId )
	{
		Map<String, ErrorMessageItem> messages = getUsersMap();

		// An empty user map, or one without this id, falls back to the default map; if that also
		// lacks the id, null is returned.
		if ( MapUtils.isEmpty( messages ) || messages.get( errorId ) == null )
		{
			messages = getDefaultMap();
		}
		
		return messages.get( errorId );
	}

	public ErrorMessageItem getUnknownErrorMessage()
	{
		return getMessage( UNKNOWN_ERROR_MESSAGE_ID );
	}

	private Map<String, ErrorMessageItem> getDefaultMap()
	{
		if ( defaultLangMessages == null )
		{
			try
			{
				defaultLangMessages = getErrorMessagesMap( defaultErrorLanguage );
			}
			catch ( RepositoryException e )
			{
				defaultLangMessages = new HashMap<String, ErrorMessageItem>(); // at least for NPE
			}
		}
		return defaultLangMessages;
	}

	private Map<String, ErrorMessageItem> getUsersMap()
	{
		if ( userLangMessages == null )
		{
			try
			{
				userLangMessages = getErrorMessagesMap( userLanguage );
			}
			catch ( RepositoryException e )
			{
				userLangMessages = new HashMap<String, ErrorMessageItem>(); // at least for NPE
			}
		}
		return userLangMessages;
	}

	private Map<String, ErrorMessageItem> getErrorMessagesMap( String userLanguage ) throws RepositoryException
	{
		JCRManager jcr = ResourcesManager.getJCRManager();
		JCRSession store = jcr.getSession();
		try
		{
			Map<String, String> cond = new HashMap<String, String>();
			cond.put( "localeName", userLanguage );
			NodeIterator ni = store.select( ErrorMessageItem.class, cond );
			Map<String, ErrorMessageItem> errorsMap = new HashMap<String, ErrorMessageItem>();
			while ( ni.hasNext() )
			{
				ErrorMessageItem er = new ErrorMessageItem( ni.nextNode() );
				// If two nodes share an id, the one read later replaces the earlier one.
				errorsMap.put( er.getId(), er );
			}
			return errorsMap;
		}
		finally
		{
			// The session is closed in finally even when select or the node wrapping throws.
			jcr.closeSession( store );
		}
	}
}
