package pl.welrelix.dlibra.web.fw;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.user.WebUser;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.fw.util.servlet.RequestWrapperFactory;
import pl.welrelix.dlibra.web.fw.util.servlet.ServletRequestWrapper;
import pl.welrelix.dlibra.web.fw.util.user.AuthenticationCookieSetter;

/**
 * This filter acts as a security trap by preventing session rewriting.
 * <p>
 * 
 * If session exists in two different computers should be warning in system logs
 * and clean session or action for user.
 * 
 */
public class SessionVerificationFilter
    implements Filter
{

    public static final String S_SESSION_IP = "session_ip";

    /** logger... */
    private static final Logger logger = Logger.getLogger(SessionVerificationFilter.class);

    FilterConfig fconfig;


    // Initialize WebFilter.
    @Override
    public void init(FilterConfig fconfig)
        throws ServletException
    {
        this.fconfig = fconfig;
    }


    // Destroy method for this filter
    @Override
    public void destroy()
    {
        // doNothing
    }


    /**
     * This method regulates session scope for two different computers. If a
     * logged-in user's session is used from a different address, a warning is
     * logged, the session is destroyed and a new one is created for the public
     * user.
     */
    public void doFilter(ServletRequest req, ServletResponse resp, FilterChain chain)
        throws IOException,
            ServletException
    {

        logger.debug("Entering session verification filter");

        // get the session object
        HttpSession session = ((HttpServletRequest) req).getSession();

        if (session.isNew())
        {
            logger.debug("new session created");
            // A new session is bound to the address it was first seen from.
            session.setAttribute(S_SESSION_IP, req.getRemoteAddr());
        }
        else
        {
            try
            {
                ServletRequestWrapper reqWr = RequestWrapperFactory.getInstanceInSafeMode(
                    (HttpServletRequest) req, (HttpServletResponse) resp);

                // the session is not new
                // check the IP address now to make sure the session is not
                // being used on two different computers
                String remoteAddress = (String) session.getAttribute(S_SESSION_IP);

                // A session without a recorded address adopts the current one, so the check
                // applies from the next request.
                if (remoteAddress == null)
                {
                    remoteAddress = req.getRemoteAddr();
                    session.setAttribute(S_SESSION_IP, remoteAddress);
                }

                WebUser user = (WebUser) session.getAttribute(RequestWrapper.S_USER);

                WebUser publicUser = reqWr.getPublicUser();

                // Only sessions holding a user are checked; sessions without S_USER pass whatever
                // their address.
                if (user != null && !remoteAddress.equals(req.getRemoteAddr()))
                {
                    String login = publicUser.getLogin();
                    String userLogin = user.getLogin();
                    // A session held by the public user may change address without being reset.
                    if (!login.equals(userLogin))
                    {
                        logger.warn("Same session through different IP : "
                                + req.getRemoteAddr());

                        // captures user data
                        String lang = reqWr.getUserLanguage();
                        String previousPage = reqWr.getPreviousPage();

                        // destroy session
                        session.invalidate();

                        // delete user cookie and set up again to trigger guest
                        // login
                        AuthenticationCookieSetter.unsetUserCookie(reqWr);

                        // sets captured data
                        reqWr.setUserLanguage(lang);
                        reqWr.setPreviousPage(previousPage);

                        // The replacement session is bound to the new address and to the public
                        // user.
                        reqWr.setSessionAttribute(S_SESSION_IP, req.getRemoteAddr());
                        reqWr.setSessionAttribute(RequestWrapper.S_USER, publicUser);
                    }
                }
            }
            catch (Exception ex)
            {
                // Errors are only logged; the request still goes down the chain below.
                logger.error("Unexpected error occurred!", ex);
            }

        }

        // pass the request on
        chain.doFilter(req, resp);
    }
}
