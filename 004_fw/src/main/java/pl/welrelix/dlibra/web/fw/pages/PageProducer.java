/*
 * Builds a page's content for one request. It checks access and transport, runs the requested
 * action if allowed, and lets each configured component fill its own Velocity context. It then
 * renders the component templates into per-place lists in the page context and finally fills in
 * the page title. The factories and the resource loader come from the shared settings, and the
 * constructor sets Velocity up once with the component template directory. Timings for the page,
 * each component and each action go into the statistics kept on the servlet context.
 */
package pl.welrelix.dlibra.web.fw.pages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.servlet.ServletContext;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

import pl.welrelix.dlibra.web.common.exceptions.LoginRequiredException;
import pl.welrelix.dlibra.web.common.exceptions.PageGenerationException;
import pl.welrelix.dlibra.web.common.exceptions.RedirectException;
import pl.welrelix.dlibra.web.common.pages.Action;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.common.util.Settings;
import pl.welrelix.dlibra.web.common.util.VelocityRenderer;
import pl.welrelix.dlibra.web.fw.exceptions.VelocityException;
import pl.welrelix.dlibra.web.fw.stats.ModuleStatisticsSet;
import pl.welrelix.dlibra.web.fw.util.LabelsBean;
import pl.welrelix.dlibra.web.fw.util.ResourcesLoader;
import pl.welrelix.dlibra.web.fw.util.ServletSettings;
import pl.welrelix.dlibra.web.fw.util.servlet.ServletRequestWrapper;

public class PageProducer
{

    private static final String VELOCITY_PROPERTIES_FILE = "velocity.properties";

    /**
     * A component title label containing this character is rendered as a template; any other label
     * is used as it is.
     */
    private static final String IS_VELOCITY_TEMPLATE_VALUE = "$";

    private static final String AVERAGE_RESPONSE_TIME = "Average response time";

    private static final String PAGES = "Pages";

    private static final String COMPONENTS = "Components";

    private static final String ACTIONS = "Actions";

    private final ActionFactory actionFactory;

    private final ComponentFactory componentFactory;

    private final ResourcesLoader resLoader;

    private final VelocityRenderer velocity;

    private final PageTitleRenderer pageTitle;

    /**
     * The template path is the components directory init parameter plus "templates", turned into a
     * real file path. It is set as the file resource loader path, overriding that key from
     * velocity.properties. VelocityRenderer.init is a static call, so each new producer calls it
     * again with its own configuration.
     */
    public PageProducer(ServletContext ctx)
    {
        Settings settings = ServletSettings.getSettings();
        this.resLoader = (ResourcesLoader) settings.getProperty(Settings.COMPONENTS_RESOURCE_LOADER);
        this.actionFactory = (ActionFactory) settings.getProperty(Settings.ACTION_FACTORY);
        this.componentFactory = (ComponentFactory) settings.getProperty(Settings.COMPONENT_FACTORY);

        Properties conf = getVelocityProperties();

        String componentsTplPath = ctx.getInitParameter(Settings.COMPONENTS_DIR) + File.separator
                + "templates";
        String compRealPath = ctx.getRealPath(componentsTplPath);
        conf.setProperty("file.resource.loader.path", compRealPath);
        this.velocity = new VelocityRenderer();
        VelocityRenderer.init(conf);

        this.pageTitle = new PageTitleRenderer(velocity, ctx);

    }

    public void getPageContent(PageInfo pageInfo, RequestWrapper reqWr, Context context)
            throws LoginRequiredException, Exception 
    {
        // The access and transport checks come first. Any exception they throw stops the page
        // before the action or any component runs.
        reqWr.checkRequestAccess(pageInfo.getAccessLevel());
        reqWr.checkRequestTransport(pageInfo.isSecure());
        ModuleStatisticsSet statsSet = ModuleStatisticsSet
                .getFromContext(((ServletRequestWrapper) reqWr).getSession().getServletContext());
        long pageWorkTime = System.currentTimeMillis();

        // The action runs before any component prepares its content, and its time is also counted
        // in the page time.
        executeAction(pageInfo, reqWr, statsSet);

        // putting language field only once when building page
        CommonTemplateVariables.putUserLanguage(context, reqWr);

        // Returns the component contexts by place and position; the title renderer reads their
        // values.
        Map<String, SortedMap<Integer, Context>> placesContexts = executeComponents(pageInfo, reqWr, context, statsSet);
        pageTitle.renderTitle(context, placesContexts, pageInfo);

        pageWorkTime = System.currentTimeMillis() - pageWorkTime;
        // The page time covers the action, the components, the rendering and the title. It feeds
        // both the per-page group entry and the overall average.
        statsSet.addGroupModuleStatisticEntry(PageProducer.PAGES, pageInfo.getName(), pageWorkTime);
        statsSet.addSingleModuleStatisticEntry(PageProducer.AVERAGE_RESPONSE_TIME, pageWorkTime);
    }

    /**
     * Prepares the components in the page's list order, then renders them all in one pass. The
     * rendered output goes into context, and the map of component contexts is returned for the
     * title renderer.
     */
    private Map<String, SortedMap<Integer, Context>> executeComponents(PageInfo pageInfo, RequestWrapper reqWr,
            Context context, ModuleStatisticsSet statsSet)
            throws LoginRequiredException, PageGenerationException, ParseException, RedirectException
    {
        // place -> position -> component context
        Map<String, SortedMap<Integer, Context>> placesContexts = new HashMap<String, SortedMap<Integer, Context>>();
        Map<String, SortedMap<Integer, RenderingStub>> placesTemplates = 
            new HashMap<String, SortedMap<Integer, RenderingStub>>();
        Map<String, String> componentsTemplateCache = new HashMap<String, String>();
        // preparing content of components
        for (ComponentInfo component : pageInfo.getComponentsInfos())
        {
            long workTime = System.currentTimeMillis();
            String compName = component.getName();
            String instanceId = component.getId();
            String place = component.getPlace();
            Integer position = component.getPosition();
           
            SortedMap<Integer, Context> ctxs = placesContexts.get(place);
            if (ctxs == null)
            {
                ctxs = new TreeMap<Integer, Context>();
                placesContexts.put(place, ctxs);
            }
            // Wrapping the page context lets a component read page values, while its own puts stay
            // out of the page context and out of other components' contexts.
            Context componentContext = new VelocityContext(context);
            this.componentFactory.getConfiguredComponent(compName, instanceId).prepareContent(reqWr, componentContext);

            // When two components share a place and position, the later one replaces the earlier
            // in both maps.
            ctxs.put(position, componentContext);

            // same for templates
            SortedMap<Integer, RenderingStub> tpls = placesTemplates.get(place);
            if (tpls == null)
            {
                tpls = new TreeMap<Integer, RenderingStub>();
                placesTemplates.put(place, tpls);
            }
            String template = componentsTemplateCache.get(compName);
            if (template == null)
            {
                template = resLoader.getTemplateFor(ResourcesLoader.getShortName(compName));
            }
            
            // The stub keeps the short name, which later forms the label key for the component's
            // title.
            tpls.put(position, new RenderingStub(template, ResourcesLoader.getShortName(compName)));
            // Component time covers prepareContent and the template lookup, but not rendering.
            workTime = System.currentTimeMillis() - workTime;
            statsSet.addGroupModuleStatisticEntry(PageProducer.COMPONENTS, compName, workTime);

        }
        renderComponents(context, placesContexts, placesTemplates);
        return placesContexts;
    }

    /**
     * Renders each place's components in ascending position and puts the resulting list into the
     * page context under the place name. This replaces any page value stored under that name.
     */
    private void renderComponents(Context context, Map<String, SortedMap<Integer, Context>> placesContexts,
            Map<String, SortedMap<Integer, RenderingStub>> placesTemplates)
            throws VelocityException
    {
        // The labels bean is read from the page context, and each component's title is looked up
        // in it.
        LabelsBean res = (LabelsBean) context.get(CommonTemplateVariables.T_LABELS);
        for (String place : placesContexts.keySet())
        {
            List<RenderedComponent> rcs = new ArrayList<RenderedComponent>();
            for (Integer position : placesContexts.get(place).keySet())
            {
                try
                {
                    RenderingStub stub = placesTemplates.get(place).get(position);
                    // The cast holds because executeComponents creates every component context as
                    // a VelocityContext.
                    VelocityContext compCtx = (VelocityContext) placesContexts.get(place).get(position);
                    rcs.add(PageProducer.getRenderedComponent(compCtx, res, stub, velocity));
                }
                catch (Exception e)
                {
                    // Any failure, including one already wrapped by getRenderedComponent, is
                    // wrapped again with the place and position. It stops rendering of all
                    // remaining places.
                    throw new VelocityException("Error while rendering components templates with place:" + place + " on:"
                            + position + " position", e);
                }
            }
            context.put(place, rcs);
        }

    }

    /**
     * The title comes from the label "<name>.Title", for example "Search.Title" for the stub name
     * "Search". It is rendered in the component's context only when it contains "$". Otherwise it
     * is passed on raw, and it may be null.
     */
    public static RenderedComponent getRenderedComponent(VelocityContext cmpContext, LabelsBean res, RenderingStub stub, VelocityRenderer velocity) throws VelocityException
    {
        String titleTemplate = res.getProperty(stub.getName() + ".Title");
        String renderedTemplate = null;
        try
        {
            renderedTemplate = velocity.render(cmpContext, stub.getTemplate());
        }
        catch (Exception e)
        {
            throw new VelocityException("Exception while rendering template for " + stub.getName(), e);
        }
        if (titleTemplate != null && titleTemplate.contains(PageProducer.IS_VELOCITY_TEMPLATE_VALUE))
        {
            try
            {
                String renderedTitle = velocity.render(cmpContext, titleTemplate);
                return new RenderedComponent(renderedTemplate, renderedTitle);
            }
            catch (Exception e)
            {
                throw new VelocityException("Exception while rendering title for " + stub.getName(), e);
            }
        } else
        {
            return new RenderedComponent(renderedTemplate, titleTemplate);
        }

    }

    /**
     * Runs the request's action only when the factory knows it and either the page lists it or the
     * module is always allowed. Time is recorded only when the action runs.
     */
    private void executeAction(PageInfo pageInfo, RequestWrapper reqWr, ModuleStatisticsSet statsSet)
            throws LoginRequiredException, PageGenerationException
    {
        String action = reqWr.getAction();
        Action configuredAction = this.actionFactory.getConfiguredAction(action);
        if (configuredAction != null && (pageInfo.hasAction(action) || configuredAction.isAlwaysAllowed()))
        {
            long workTime = System.currentTimeMillis();
            configuredAction.execute(reqWr);
            workTime = System.currentTimeMillis() - workTime;
            statsSet.addGroupModuleStatisticEntry(PageProducer.ACTIONS, action, workTime);
        }

    }

    /**
     * Reads velocity.properties through the context class loader, and try-with-resources closes
     * the stream. An IOException while reading becomes a RuntimeException that stops the
     * constructor.
     */
    private Properties getVelocityProperties()
    {
        Properties conf = new Properties();
        InputStream ist = Thread.currentThread().getContextClassLoader()
                .getResourceAsStream(PageProducer.VELOCITY_PROPERTIES_FILE);
        try (ist)
        {
            conf.load(ist);
            return conf;
        }
        catch (IOException e)
        {
            throw new RuntimeException("Cannot load " + PageProducer.VELOCITY_PROPERTIES_FILE
                    + " for PageProducer class", e);
        }

    }

}
