package pl.welrelix.dlibra.web.fw.pages;

import java.util.HashMap;
import java.util.List;

import org.apache.velocity.context.Context;

import pl.welrelix.dlibra.web.common.exceptions.PublicIdentityProviderException;
import pl.welrelix.dlibra.web.common.user.UserInformationProvider;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.common.util.templates.FormatUtils;
import pl.welrelix.dlibra.web.common.util.templates.WebAppStringEscapeUtils;
import pl.welrelix.dlibra.web.fw.SessionCounter;
import pl.welrelix.dlibra.web.fw.resources.AuthenticationManager;
import pl.welrelix.dlibra.web.fw.util.LabelsBean;
import pl.welrelix.dlibra.web.fw.util.RequestSequencer;
import pl.welrelix.dlibra.web.fw.util.ServletSettings;
import pl.welrelix.dlibra.web.fw.util.servlet.ServletRequestWrapper;

/**
 * This class holds definitions of common variables used in velocity pages
 * 
 * 
 */
public class CommonTemplateVariables
{

	/**
	 * Holds login.
	 */
	private static final String T_USER_LOGIN = "userLogin";

	/**
	 * Holds direct login page address (uri) when there is only one provider for login page
	 */
	private static final String T_LOGIN_LINK = "loginLink";

	/**
	 * The public version of the previous page, used for showing as "continue" link by login page.
	 */
	public static final String T_PREVIOUS_PUBLIC_PAGE = "lastPublicUrl";

	/**
	 * Is current request a secure one.
	 */
	public static final String T_IS_SECURE = "isSecure";

	/**
	 * Utilities for working with strings
	 */
	public static final String T_ESCAPE_UTIL = "escapeUtil";

	public static final String T_USER_LOGGED_IN = "userLoggedIn";

	public static final String T_USER_TYPE = "userType";

	public static final String T_LAST_URL = "lastUrl";

	public static final String T_CONF_PROPERTIES = "conf";

	public static final String T_PAGE_ID = "pageId";

	public static final String T_LABELS = "res";

	public static final String T_INFO = "info";

	public static final String T_SESSION_COUNT = "sessionCount";

	public static final String T_SERVLET_NAME = "servletName";

	/**
	 * Main servlet is the one that web application is 'attached' to.
	 */
	public static final String T_MAIN_SERVLET_NAME = "mainServletName";

	/**
	 * Holds full URL to site homepage.
	 */
	public static final String T_HOMEPAGE_URL = "homepageUrl";

	/**
	 * Currently associated user language
	 */
	public static final String T_USER_LANGUAGE = "userLanguage";

	/**
	 * Holds error message (if error occured)
	 */
	public static final String T_ERROR_MESSAGE = "errorMessage";

	/**
	 * Name of selected style
	 */
	public static final String T_STYLE_NAME = "styleName";

	/**
	 * Name of selected style variant
	 */
	public static final String T_STYLE_VARIANT = "styleVariant";

	/**
	 * Status of selected action
	 */
	public static final String T_ACTION_STATUS = "actionStatus";

	/**
	 * All feeds available for current page
	 */
	public static final String T_PAGE_FEEDS = "pageFeeds";

	/**
	 * Additional metatags values
	 */
	public static final String T_ADDITIONAL_METATAGS = "additionalMetatags";

	/**
	 * Logout page
	 */
	public static final String T_LOGOUT_PAGE = "logoutPage";

	/**
	 * Instance of {@link FormatUtils}
	 */
	public static final String T_FORMAT_UTILS = "fu";

	/**
	 * Sequential request id
	 */
	public static final String T_REQUEST_ID = "requestId";

	/**
	 * Method fills Velocity context with common variables, that other velocity pages or generation utils may use.
	 * 
	 */
	public static void fillVelocityContext( Context ctx, RequestWrapper reqWr, ServletSettings settings )
	{
		// helpful data
		try
		{
			// The catch covers only this call. Other wrappers get the main servlet name instead of
			// the request's servlet path.
			ctx.put( T_SERVLET_NAME, ( (ServletRequestWrapper)reqWr ).getRequest().getServletPath() );
		}
		catch ( ClassCastException e )
		{
			ctx.put( T_SERVLET_NAME, settings.getMainServletName() );
		}

		ctx.put( T_MAIN_SERVLET_NAME, settings.getMainServletName() );
		ctx.put( T_SESSION_COUNT, SessionCounter.getNoOfActiveUsers() );
		// This cast has no fallback, so the request wrapper must be a ServletRequestWrapper here.
		ctx.put( T_REQUEST_ID, RequestSequencer.getSequentialRequestIdentifier( (ServletRequestWrapper)reqWr ) );

		// basic settings
		ctx.put( T_IS_SECURE, reqWr.isSecure() );
		ctx.put( T_PAGE_ID, reqWr.getPageId() );
		ctx.put( T_CONF_PROPERTIES, settings.getTemplateProperties() );

		// style settings
		ctx.put( T_STYLE_NAME, reqWr.getStyleName() );
		ctx.put( T_STYLE_VARIANT, reqWr.getStyleVariant() );

		// links
		ctx.put( T_HOMEPAGE_URL, reqWr.getHomepageUrl( reqWr.isSecure() ) );
		ctx.put( T_LAST_URL, reqWr.getPreviousPage() );
		ctx.put( T_PREVIOUS_PUBLIC_PAGE, reqWr.getPreviousPublicPage() );

		// utilities
		ctx.put( T_ESCAPE_UTIL, WebAppStringEscapeUtils.getInstance() );
		
		// New maps on every call, so entries added while rendering one request never reach
		// another.
		ctx.put( T_PAGE_FEEDS, new HashMap<String, String>() );
		ctx.put( T_ADDITIONAL_METATAGS, new HashMap<String, String>() );

		ctx.put( T_FORMAT_UTILS, FormatUtils.getInstance( reqWr ) );
		ctx.put( T_ACTION_STATUS, reqWr.getActionStatus() );

		AuthenticationManager auth = AuthenticationManager.getInstance();
		List<UserInformationProvider> uips = auth.getProvidersForLoginPage(reqWr);
		
		// A direct login link is set only for exactly one provider. With zero or several,
		// T_LOGIN_LINK is absent from the context and templates must cope with that.
		if ( uips.size() == 1 )
		{
			ctx.put( T_LOGIN_LINK, uips.get( 0 ).getLoginPage() );
		}
	}

	/**
	 * Puts information about user and language settings into context
	 * 
	 * @param ctx
	 * @param reqWr
	 * @throws PublicIdentityProviderException
	 */
	public static void putUserLanguage( Context ctx, RequestWrapper reqWr ) throws PublicIdentityProviderException
	{
		// Kept separate from fillVelocityContext because resolving user details can throw
		// PublicIdentityProviderException.
		String language = reqWr.getUserLanguage();

		ctx.put( T_USER_LANGUAGE, language );
		ctx.put( CommonTemplateVariables.T_LABELS, new LabelsBean( language ) );
		ctx.put( CommonTemplateVariables.T_USER_LOGGED_IN, reqWr.isUserLoggedIn() );
		ctx.put( CommonTemplateVariables.T_USER_TYPE, reqWr.getUserType() );
		ctx.put( CommonTemplateVariables.T_LOGOUT_PAGE, reqWr.getUserLogoutPage() );

		// The login is put only for logged-in users. Otherwise the variable is absent rather than
		// null.
		if ( reqWr.isUserLoggedIn() )
		{
			ctx.put( T_USER_LOGIN, reqWr.getLogin() );
		}
	}
}
