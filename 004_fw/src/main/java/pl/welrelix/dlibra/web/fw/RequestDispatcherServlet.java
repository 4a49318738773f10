/*
 * Velocity servlet that turns each request into a page. It resolves the page id to a PageInfo,
 * lets PageProducer fill the Velocity context, and returns the page's layout template for Velocity
 * to merge. Around that, it runs start and finished plugins, sets date and expiry headers, counts
 * hits and referrer sources, tracks the previous page and previous public page, forwards to the
 * login page when the producer requires it, and follows thrown redirects. init builds the
 * component and action factories and stores them in the shared Settings before creating the
 * producer. Failures are passed through ExceptionResolver in error.
 */
package pl.welrelix.dlibra.web.fw;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Date;
import java.util.Properties;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.apache.velocity.Template;
import org.apache.velocity.context.Context;
import org.apache.velocity.servlet.VelocityServlet;

import pl.welrelix.dlibra.web.common.exceptions.LoginRequiredException;
import pl.welrelix.dlibra.web.common.exceptions.PageNotFoundException;
import pl.welrelix.dlibra.web.common.exceptions.PublicIdentityProviderException;
import pl.welrelix.dlibra.web.common.exceptions.RedirectException;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.common.util.Settings;
import pl.welrelix.dlibra.web.common.util.WebappLogger;
import pl.welrelix.dlibra.web.fw.exceptions.ExceptionResolver;
import pl.welrelix.dlibra.web.fw.pages.ActionFactory;
import pl.welrelix.dlibra.web.fw.pages.CommonTemplateVariables;
import pl.welrelix.dlibra.web.fw.pages.ComponentFactory;
import pl.welrelix.dlibra.web.fw.pages.PageInfo;
import pl.welrelix.dlibra.web.fw.pages.PageInformationManager;
import pl.welrelix.dlibra.web.fw.pages.PageProducer;
import pl.welrelix.dlibra.web.fw.plugins.RequestHandlingFinishedListener;
import pl.welrelix.dlibra.web.fw.plugins.RequestHandlingStartListener;
import pl.welrelix.dlibra.web.fw.resources.ResourcesManager;
import pl.welrelix.dlibra.web.fw.stats.StatStaticBean;
import pl.welrelix.dlibra.web.fw.util.ResourcesLoader;
import pl.welrelix.dlibra.web.fw.util.ServletSettings;
import pl.welrelix.dlibra.web.fw.util.UrlUtils;
import pl.welrelix.dlibra.web.fw.util.VelocityUtils;
import pl.welrelix.dlibra.web.fw.util.servlet.RequestWrapperFactory;
import pl.welrelix.dlibra.web.fw.util.servlet.ServletRequestWrapper;

/**
 * Handles all requests for .vm file.
 * 
 */
public class RequestDispatcherServlet
    extends VelocityServlet
{
    /**
     * name of the message representing action status in session
     */
    public static final String T_ACTION_STATUS = "actionStatus ";

    /**
     * variable name for template that should compose page content
     */
    public static final String T_LAYOUT_NAME = "layout";

    /**
     * id of the page that handles errors
     */
    public static final String ERROR_PAGE_ID = "error";

    /**
     * name of variable for templates that holds error message
     */
    public static final String S_ERROR_MESSAGE = "errorMessage";

    /** instance of the class used for handling requests */
    private transient PageProducer producer;

    /**
     * Appended to a page's layout name to form the template file name; layout "main" loads
     * "main.vm".
     */
    private static final String TEMPLATE_EXTENSION = ".vm";

    /** logger... */
    private static final Logger logger = Logger.getLogger(RequestDispatcherServlet.class.getName());


    /**
     * The content type comes from the page definition; an unknown page id falls back to the
     * VelocityServlet default instead of failing.
     */
    @Override
    protected void setContentType(HttpServletRequest request, HttpServletResponse response)
    {
        try
        {
            response.setContentType(PageInformationManager.getInstance().getPageInfo(
                ServletRequestWrapper.getPageId(request)).getContentType());
        }
        catch (PageNotFoundException e)
        {
            super.setContentType(request, response);
        }
    }


    /**
     * Returns the layout template to merge, or null when the response was already produced by a
     * login forward or a redirect. PageNotFoundException and other failures propagate out of this
     * method.
     */
    public Template handleRequest(HttpServletRequest request, HttpServletResponse response,
            Context velocityContext)
        throws Exception
    {
        if (logger.isDebugEnabled())
        {
            logger.debug(request.getRequestURI() + "?" + request.getQueryString());
        }

        RequestWrapper reqWr = null;
        Template template = null;

        ServletSettings settings = ServletSettings.getSettings();
        // One timestamp is used for Date, Last-Modified and the Expires base, so all three headers
        // agree.
        long now = new Date().getTime();
        response.setDateHeader("Date", now);
        response.setDateHeader("Last-Modified", now);

        try
        {
            reqWr = RequestWrapperFactory.getInstance(request, response);

            // Start listeners run before the template variables are filled, so they see the
            // request before any page work.
            for (Object plugin : ResourcesManager
                    .getPlugins(RequestHandlingStartListener.class))
            {
                ((RequestHandlingStartListener) plugin).whenRequestStarts(reqWr);
            }

            CommonTemplateVariables.fillVelocityContext(velocityContext, reqWr, settings);

            String pageId = reqWr.getPageId();
            if (logger.isDebugEnabled())
            {
                logger.debug("Request handling: " + pageId);
            }

            // An unknown page id throws PageNotFoundException here, before any header or template
            // work for the page.
            PageInfo pageInfo = PageInformationManager.getInstance().getPageInfo(pageId);

            // The expiration period is added to a millisecond time; a period of 60000 sets Expires
            // one minute after Date.
            response.setDateHeader("Expires", now + pageInfo.getExpirationPeriod());

            String templateName = pageInfo.getLayout();
            velocityContext.put(T_LAYOUT_NAME, templateName);
            // Computed before the producer runs, so the login branch can remember the exact page
            // that asked for login.
            String url = reqWr.getRequestUrl(request.isSecure());
            try
            {
                producer.getPageContent(pageInfo, reqWr, velocityContext);
                // The referrer counter is incremented only after the producer succeeded and only
                // when the request names a source.
                String from = reqWr.getFrom();
                if (from != null)
                {
                    StatStaticBean.incFromCounter(from);
                }
            }
            catch (LoginRequiredException e)
            {
                // The requested URL is stored so the user can come back after login, and the
                // request is forwarded to the servlet path plus "/login-select". The
                // end-of-request listeners and the hit counter are skipped.
                reqWr.setPreviousPage(url);
                String previousPublicPageUrl = getPreviousPublicPage(pageInfo, url,
                        (ServletRequestWrapper) reqWr);
                reqWr.setPreviousPublicPage(previousPublicPageUrl);
                RequestDispatcher reqDisp = getServletContext().getRequestDispatcher(
                    request.getServletPath() + getLoginPageId());
                reqDisp.forward(request, response);
                return null; // Page should be shown but throws login
                // required exception
            }

            // Velocity resolves the template by the layout name plus ".vm".
            template = getTemplate(templateName + TEMPLATE_EXTENSION);

            // Special pages skip previous-page tracking and do not consume the pending error
            // message.
            if (!pageInfo.isSpecialPage())
            {
                // if previous page was an action get one before it
                url = UrlUtils.removeAction(url);
                // current page will be "core" page no matter if it was
                // called as action or not
                reqWr.setPreviousPage(url);

                reqWr.setPreviousPublicPage(getPreviousPublicPage(pageInfo, url,
                        (ServletRequestWrapper) reqWr));

                // The error message is copied into the context and removed from the session, so it
                // is shown on exactly one page.
                String msg = (String) reqWr.getSessionAttribute(S_ERROR_MESSAGE);
                if (msg != null)
                {
                    velocityContext.put(S_ERROR_MESSAGE, msg);
                    reqWr.removeSessionAttribute(S_ERROR_MESSAGE);
                }
            }
        }
        catch (RedirectException e)
        {
            // The redirect URL is carried by the exception. Hit counting and end-of-request
            // listeners are skipped on this path.
            response.sendRedirect(e.getUrl());
            return null; // response already redirected, no template needed
        }

        // if nothing is thrown, request has been handled normally
        StatStaticBean.incNoOfHitsInLastPeriod();

        // Finished listeners run only when the page was handled normally, after the hit counter is
        // incremented.
        for (Object plugin : ResourcesManager
                .getPlugins(RequestHandlingFinishedListener.class))
        {
            ((RequestHandlingFinishedListener) plugin).whenRequestFinished(reqWr);
        }
        return template;
    }


    /*
     * Returns the path of the page the user is sent to when login is required.
     */
    private String getLoginPageId()
    {
        // Appended to the current servlet path when forwarding.
        return "/login-select";
    }


    /*
     * If access level for handled file is 'restricted_user' then
     * previousPublicPage will be updated with url of the handled page.
     */
    private String getPreviousPublicPage(PageInfo handledPageinfo, String handledUrl,
            ServletRequestWrapper reqWr)
    {
        // Three cases: a page with restricted_user access becomes the previous public page itself;
        // otherwise the value already in the session is kept; with none stored, the home page URL
        // plus the servlet path is used. For example, a first visit to a public page yields the
        // home page under the same servlet path.
        if (PageInfo.RESTRICTED_USER_ACCESS_LEVEL.equals(handledPageinfo.getAccessLevel()))
        {
            return handledUrl;
        }
        String previousPublicFromSession = reqWr.getPreviousPublicPage();
        if (previousPublicFromSession != null)
        {
            return previousPublicFromSession;
        }

        // It was landing page
        return reqWr.getHomepageUrl(reqWr.isSecure())
                + reqWr.getRequest().getServletPath();
    }


    /**
     * super.init must run first, because it sets up Velocity through loadConfiguration before the
     * factories and producer are built.
     */
    @Override
    public void init(ServletConfig config)
        throws ServletException
    {
        super.init(config);

        ServletContext context = config.getServletContext();
        Settings settings = ServletSettings.getSettings();

        logger.info("Initializing main servlet...");
        try
        {
            // The component and action factories are stored in the shared Settings so that other
            // code can fetch them from there.
            ComponentFactory compFact = new ComponentFactory(context.getRealPath("/WEB-INF/components.xml"),
                    context.getInitParameter("COMPONENT_PACKAGES"));
            settings.setProperty(Settings.COMPONENT_FACTORY, compFact);

            ActionFactory actFact = new ActionFactory(context.getRealPath("/WEB-INF/actions.xml"),
                    context.getInitParameter("ACTION_PACKAGES"));
            settings.setProperty(Settings.ACTION_FACTORY, actFact);

            // Component templates are taken from a "templates" subdirectory of the configured
            // components directory, resolved to a real path.
            String componentsTplPath = settings.getProperty(Settings.COMPONENTS_DIR) + File.separator
                    + "templates";
            String compRealPath = context.getRealPath(componentsTplPath);

            settings.setProperty(Settings.COMPONENTS_RESOURCE_LOADER, new ResourcesLoader(
                    compRealPath));

            // Created last, after the factories and loader are in Settings.
            producer = new PageProducer(context);
        }
        catch (Exception e)
        {
            // Any setup failure is wrapped, so the servlet fails to initialise and handles no
            // requests.
            throw new ServletException(e);
        }
        logger.info("Initialization of main servlet finished.");
    }


    @Override
    protected Properties loadConfiguration(ServletConfig config)
        throws IOException,
            FileNotFoundException
    {
        // The Velocity engine properties are built by VelocityUtils from the servlet context.
        return VelocityUtils.getVelocityProperties(config.getServletContext());
    }


    @Override
    protected void error(HttpServletRequest request, HttpServletResponse response, Exception cause)
    {
        RequestWrapper requestWrapper = null;
        try
        {
            // If the public identity cannot be obtained, a safe-mode wrapper is used so that the
            // error can still be resolved and shown.
            requestWrapper = RequestWrapperFactory.getInstance(request, response);
        }
        catch (PublicIdentityProviderException e)
        {
            WebappLogger.logCriticalError(logger, "Cannot get public identity", e);
            // without a user, so the error is still resolved and shown
            requestWrapper = RequestWrapperFactory.getInstanceInSafeMode(request, response);
        }

        try
        {
            // An error raised while handling the error page itself is only logged, not resolved
            // again.
            if (ERROR_PAGE_ID.equals(requestWrapper.getPageId()))
            {
                WebappLogger.logError(logger, cause, requestWrapper);
            }
            else
            {
                ExceptionResolver handler = new ExceptionResolver(
                        requestWrapper.getUserLanguage());

                // The resolver returns an exception when it cannot handle the cause; that
                // exception is rethrown so the catch below logs it.
                Exception ex = handler.handle(cause, requestWrapper);
                if (ex != null)
                {
                    throw ex;
                }
            }
        }
        catch (Exception e)
        {
            // Nothing escapes this method; every failure during error handling ends in the log.
            WebappLogger.logError(logger, e, requestWrapper);
        }
    }
}
