/*
 * Decides for each HTTP request whether it should be counted, and always passes the request on
 * down the chain. At init, regex patterns are read from two text files under WEB-INF into static
 * lists shared by every instance of every subclass. doFilter checks the client address and
 * User-Agent against these lists and calls the subclass's countInternal only when neither is
 * ignored. A request whose agent is ignored is marked with a request attribute so later code can
 * tell it apart.
 */
package pl.welrelix.dlibra.web.fw;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import pl.welrelix.dlibra.web.fw.util.FileParser;
import pl.welrelix.dlibra.web.fw.util.UserProxyHandler;

/**
 * Abstract filter which counts number of hits. Subclasses provide methods to
 * handle actual counting. It takes into account which IP and User Agents
 * have to be ignored.
 * 
 */
public abstract class AbstractRequestCountingFilter
    implements Filter
{

    /**
     * Set to "true" only when the User-Agent matched an ignored pattern; a request ignored only
     * because of its address gets no attribute.
     */
    public static final String RA_IS_IGNORED_AGENT = "is.ignored.agent";

    /**
     * Used in place of a missing User-Agent header, so matching and counting never receive a null
     * agent.
     */
    protected static final String UNKNOWN_USER_AGENT = "UNKNOWN";

    private static final String H_USER_AGENT = "User-Agent";

    /**
     * Static, so one list is shared across all filter instances; the setters replace the list
     * whole. It starts empty, and an empty list matches nothing.
     */
    protected static List<Pattern> ignoredIps = new ArrayList<Pattern>();

    protected static List<Pattern> ignoredUserAgents = new ArrayList<Pattern>();


    protected static final void setIgnoredIps(List<Pattern> ignoredIps)
    {
        AbstractRequestCountingFilter.ignoredIps = ignoredIps;
    }


    public static final synchronized void setIgnoredUserAgents(List<Pattern> ignoredUserAgents)
    {
        AbstractRequestCountingFilter.ignoredUserAgents = ignoredUserAgents;
    }


    protected void configureRequestCounting(ServletContext servletContext)
        throws IOException
    {
        // Agent patterns are loaded only while the shared list is still empty, so the first filter
        // to initialise fills it and later ones keep it; address patterns are reloaded on every
        // call.
        if (ignoredUserAgents.size() == 0)
        {
            List<Pattern> agents = loadPatterns(servletContext, "/WEB-INF/ignored_agents.txt");
            AbstractRequestCountingFilter.setIgnoredUserAgents(agents);
        }
        List<Pattern> ips = loadPatterns(servletContext, "/WEB-INF/ignored_ips.txt");
        AbstractRequestCountingFilter.setIgnoredIps(ips);
    }


    private List<Pattern> loadPatterns(ServletContext servletContext, String path)
        throws FileNotFoundException,
            IOException
    {
        List<Pattern> patterns = new ArrayList<Pattern>();
        // If the file does not exist, an empty list is returned and nothing is ignored for that
        // category.
        File file = new File(servletContext.getRealPath(path));
        if (file.exists())
        {
            patterns.addAll(FileParser.parse(file));
        }
        return patterns;
    }


    private boolean isAgentIgnored(String userAgent)
    {
        return checkIfMatchesAnyPattern(userAgent, ignoredUserAgents);
    }


    private static boolean isIpIgnored(String ipAddress)
    {
        return checkIfMatchesAnyPattern(ipAddress, ignoredIps);
    }


    /**
     * Checks whether string matches any pattern from list of patterns.
     * 
     * @param value
     * @param patterns
     * @return
     */
    private static boolean checkIfMatchesAnyPattern(String value, List<Pattern> patterns)
    {
        boolean result = false;
        if (value != null)
        {
            Iterator<Pattern> iter = patterns.iterator();
            Pattern pattern;
            do
            {
                if (iter.hasNext())
                {
                    pattern = iter.next();
                }
                else
                {
                    return result;
                }

            }
            while (!pattern.matcher(value).matches());
            result = true;
        }
        return result;
    }


    public void doFilter(ServletRequest request, ServletResponse resp, FilterChain chain)
        throws IOException,
            ServletException
    {
        HttpServletRequest httpServletRequest = (HttpServletRequest) request;
        String remoteAddr = httpServletRequest.getRemoteAddr();
        String userAgent = httpServletRequest.getHeader(H_USER_AGENT);
        if (userAgent == null)
        {
            userAgent = UNKNOWN_USER_AGENT;
        }

        boolean ipIgnored = isIpIgnored(remoteAddr);
        UserProxyHandler proxyHandler = new UserProxyHandler(httpServletRequest);
        if (ipIgnored && proxyHandler.isUserBehindProxy())
        {
            // the request stays ignored only if every proxied address is ignored
            List<String> addresses = proxyHandler.getUserAddressesAsStrings();
            for (String addr : addresses)
            {
                ipIgnored = isIpIgnored(addr);
                if (!ipIgnored)
                {
                    break;
                }
            }
        }
        boolean agentIgnored = isAgentIgnored(userAgent);
        // Counting happens only when both checks pass; ignored requests still reach the chain
        // below.
        if (!(ipIgnored || agentIgnored))
        {
            countInternal(httpServletRequest, userAgent);
        }
        else
        {
            if (agentIgnored)
            {
                httpServletRequest.setAttribute(RA_IS_IGNORED_AGENT, "true");
            }
        }
        chain.doFilter(request, resp);
    }


    /**
     * Method invoked only if current user agent and IP aren't ignored.
     * 
     * @param request
     * @param userAgent
     */
    protected abstract void countInternal(HttpServletRequest request, String userAgent);


    public void init(FilterConfig config)
        throws ServletException
    {
        try
        {
            // IOException from reading the pattern files is wrapped, so the container sees the
            // filter fail to initialise.
            configureRequestCounting(config.getServletContext());
        }
        catch (IOException e)
        {
            throw new ServletException("Error while configuring request counting servlet.", e);
        }
    }

}
