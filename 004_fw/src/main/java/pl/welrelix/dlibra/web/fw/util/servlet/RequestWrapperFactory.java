package pl.welrelix.dlibra.web.fw.util.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import pl.welrelix.dlibra.web.common.exceptions.PublicIdentityProviderException;

public class RequestWrapperFactory {

    public static final String JAVAX_SERVLET_ERROR_STATUS_CODE = "javax.servlet.error.status_code";

    /**
     * Creates a new instance of <code>ServletRequestWrapper</code>. Error requests
     * are wrapped in safe mode.
     *
     * @param request  http servlet request
     * @param response http servlet response
     * @return RequestWrapper implementation
     * @throws PublicIdentityProviderException Thrown if the public user cannot be obtained
     */
    public static ServletRequestWrapper getInstance(HttpServletRequest request, HttpServletResponse response)
            throws PublicIdentityProviderException {
        // The servlet container sets this attribute when it dispatches to an error page. Such
        // requests are wrapped in safe mode, so no user lookup runs and no user is stored in the
        // session.
        if (request.getAttribute(JAVAX_SERVLET_ERROR_STATUS_CODE) != null) {
            return new ServletRequestWrapper(request, response, true);
        }
        return new ServletRequestWrapper(request, response, false);
    }

    public static ServletRequestWrapper getInstanceInSafeMode(HttpServletRequest request,
            HttpServletResponse response) {
        try {
            return new ServletRequestWrapper(request, response, true);
        } catch (PublicIdentityProviderException ex) {
            // Failure is reported as null rather than thrown, so callers must accept a null
            // wrapper.
            return null;
        }
    }
}
