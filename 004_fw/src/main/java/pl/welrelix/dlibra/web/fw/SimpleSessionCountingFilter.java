package pl.welrelix.dlibra.web.fw;

import java.io.IOException;
import java.util.Date;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Filter which fills {@link SessionCounter} and {@link UserAgentCounter}. It
 * takes into account which IP and User Agents have to be ignored.
 * 
 */
public class SimpleSessionCountingFilter
    extends AbstractRequestCountingFilter
{

    private static final String SESSION_COUNTER_CLEANUP = "SessionCounterCleanup";

    private Thread sessionCounterCleanupThread;


    @Override
    protected void configureRequestCounting(ServletContext servletContext)
        throws IOException
    {
        // Patterns load first. If that throws, no cleanup thread is started.
        super.configureRequestCounting(servletContext);

        // Overridable hooks that default to 0 visitors and the current time.
        SessionCounter.setBaseNoOfVisitors(getBaseNumber());
        SessionCounter.setBaseDate(getBaseDate());
        // Each init starts its own cleanup thread, and destroy() interrupts it to end the worker
        // loop.
        sessionCounterCleanupThread = new Thread(new SessionCounter.SessionCounterCleanupWorker(),
                SESSION_COUNTER_CLEANUP);
        sessionCounterCleanupThread.start();
    }


    /**
     * Returns base number of visitors for {@link SessionCounter}
     * 
     * @return
     */
    protected int getBaseNumber()
    {
        return 0;
    }


    /**
     * Returns base date for {@link SessionCounter}
     * 
     * @return
     */
    protected Date getBaseDate()
    {
        return new Date();
    }


    @Override
    public void destroy()
    {
        sessionCounterCleanupThread.interrupt();
    }


    @Override
    protected void countInternal(HttpServletRequest request, String userAgent)
    {
        HttpSession session = request.getSession();
        // The agent is counted only on a session's first counted request, so agents are tallied
        // per session, not per hit.
        if (SessionCounter.updateSessionInfo(session.getId()))
        {
            UserAgentCounter.update(userAgent);
        }
    }

}
