package pl.welrelix.dlibra.web.common.periodic;

import java.util.Map;

import javax.servlet.ServletContext;

/**
 * Base class of tasks run periodically in the web application.
 */
public abstract class PeriodicTask {

    /** Key of the servlet context in the task parameters. */
    public static final String SERVLET_CONTEXT = "servletContext";

    protected ServletContext servletContext;


    /**
     * Initializes the task with its parameters, taking the servlet context from them.
     */
    protected void initialize(Map parameters) {
        this.servletContext = (ServletContext) parameters.get(SERVLET_CONTEXT);
    }

}
