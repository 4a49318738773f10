package pl.welrelix.dlibra.web.fw.resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

import javax.servlet.ServletContext;

import pl.welrelix.dlibra.web.common.user.UserInformationProvider;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.fw.plugins.RequestHandlingFinishedListener;
import pl.welrelix.dlibra.web.fw.plugins.RequestHandlingStartListener;

/**
 * A plugin manager as a web application built on the framework hands in: it records the start and
 * the end of each request it is told of and the login pages offered to it, whether the managers
 * it depends on were there when it was created, and whether it was shut down.
 */
public class RecordingPluginManager
    extends AbstractManager
    implements RequestHandlingStartListener, RequestHandlingFinishedListener
{

    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    /** the login pages offered to the last request that ended normally */
    public static volatile List<String> offeredLoginPages;

    final boolean createdAfterItsDependencies;

    boolean shutDown;


    public RecordingPluginManager(Properties configuration, ServletContext context)
    {
        super(configuration, context);
        createdAfterItsDependencies = ResourcesManager.getManager("jcr-content") != null
                && ResourcesManager.getManager("auth") != null;
    }


    @Override
    public void whenRequestStarts(RequestWrapper reqWr)
    {
        events.add("start " + reqWr.getPageId());
    }


    @Override
    public void whenRequestFinished(RequestWrapper reqWr)
    {
        List<String> offered = new ArrayList<String>();
        for (UserInformationProvider uip : AuthenticationManager.getInstance().getProvidersForLoginPage(reqWr))
        {
            offered.add(uip.getLoginPage());
        }
        offeredLoginPages = offered;
        events.add("finished " + reqWr.getPageId());
    }


    @Override
    public void shutdown()
    {
        shutDown = true;
    }
}
