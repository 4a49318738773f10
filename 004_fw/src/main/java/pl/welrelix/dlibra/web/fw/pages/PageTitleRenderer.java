/*
 * Sets a page's title and subtitle from Velocity templates kept per page name in
 * WEB-INF/pages_titles.xml. The file is parsed in the constructor. On each renderTitle call it is
 * parsed again if its modification time is newer than at the last load. Templates are rendered
 * against the page context plus the values the page's components put into their own contexts.
 */
package pl.welrelix.dlibra.web.fw.pages;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

import javax.servlet.ServletContext;

import org.apache.commons.digester.Digester;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.Context;

import pl.welrelix.dlibra.web.common.util.VelocityRenderer;

public class PageTitleRenderer
{

    private static final String TITLES_FILE_PATH = "WEB-INF/pages_titles.xml";

    private final VelocityRenderer velocity;

    private Map<String, PageTitleTemplateInfo> infos;

    /**
     * Modification time of the titles file, in milliseconds, taken when it was last read.
     */
    private long lastModified = 0;

    private final String pathToFile;

    public PageTitleRenderer(VelocityRenderer velocity, ServletContext ctx)
    {
        super();
        this.velocity = velocity;
        this.pathToFile = ctx.getRealPath(PageTitleRenderer.TITLES_FILE_PATH);
        getTitleInfos();

    }

    private void updateIfFileChanged()
    {
        // File.lastModified returns 0 for a missing file, which never exceeds the stored time, so
        // a deleted file keeps the titles already loaded.
        if (new File(pathToFile).lastModified() > lastModified)
        {
            getTitleInfos();
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized void getTitleInfos()
    {
        Digester dig = getDigester();
        Collection<PageTitleTemplateInfo> elements;
        try
        {
            File titlesFile = new File(pathToFile);
            lastModified = titlesFile.lastModified();
            elements = (Collection<PageTitleTemplateInfo>) dig.parse(titlesFile);
        }
        catch (Exception e)
        {
            throw new RuntimeException("Exception while getting pages_titles.xml", e);
        }
        Map<String, PageTitleTemplateInfo> infos = new HashMap<String, PageTitleTemplateInfo>();
        for (PageTitleTemplateInfo o : elements)
        {
            // If a page is named twice, its last entry is kept.
            infos.put(o.getName(), o);
        }
        this.infos = infos;
    }

    @SuppressWarnings(value = "EXS_EXCEPTION_SOFTENING")
    public void renderTitle(Context context, Map<String, SortedMap<Integer, Context>> placesContexts, PageInfo pageInfo)
    {
        updateIfFileChanged();

        PageTitleTemplateInfo pinfo = this.infos.get(pageInfo.getName());
        if (pinfo == null)
        {
            return;
        }
        String titleTemplate = pinfo.getTitleTemplate();
        String subtitleTemplate = pinfo.getSubtitleTemplate();
        // HashSet order is undefined, so which component's value fills a variable that two
        // components set is not fixed.
        Set<VelocityContext> contexts = listContexts(placesContexts);
        // Gathers the values of the component contexts seen so far over the page's context. Each
        // try renders the original template, so a substituted value is never rendered again.
        VelocityContext seen = new VelocityContext(context);
        boolean titleRendered = titleTemplate.indexOf("$") == -1;
        boolean subtitleRendered = subtitleTemplate.indexOf("$") == -1;
        try
        {
            for (VelocityContext ctx : contexts)
            {
                for (Object key : ctx.getKeys())
                {
                    seen.put((String) key, ctx.get((String) key));
                }
                if (!titleRendered)
                {
                    titleTemplate = velocity.render(seen, pinfo.getTitleTemplate());
                }
                if (!subtitleRendered)
                {
                    subtitleTemplate = velocity.render(seen, pinfo.getSubtitleTemplate());
                }
                titleRendered = (titleTemplate.indexOf("$") == -1);
                subtitleRendered = (subtitleTemplate.indexOf("$") == -1);
                if (subtitleRendered && titleRendered)
                {
                    break;
                }
            }
            // Either value may be set without the other. An unresolved one leaves the context's
            // existing value under that key untouched.
            if (subtitleRendered)
            {
                context.put(T_PAGE_SUBTITLE, subtitleTemplate);
            }
            if (titleRendered)
            {
                context.put(T_PAGE_TITLE, titleTemplate);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException("Error while rendering page title. ", e);
        }

    }

    /**
     * Collects every place's contexts into one set. The casts hold because PageProducer creates
     * each one as a VelocityContext.
     */
    private Set<VelocityContext> listContexts(Map<String, SortedMap<Integer, Context>> placesContexts)
    {
        Set<VelocityContext> contexts = new HashSet<VelocityContext>();
        for (String place : placesContexts.keySet())
        {
            for (Integer position : placesContexts.get(place).keySet())
            {
                contexts.add((VelocityContext) placesContexts.get(place).get(position));
            }
        }
        return contexts;

    }

    /**
     * Builds a fresh, non-validating Digester for each load. The root yields the list, and each
     * page element yields a PageTitleTemplateInfo from its attributes, with the bodies of title
     * and subTitle as its templates.
     */
    private Digester getDigester()
    {
        Digester digester = new Digester();
        digester.setValidating(false);
        digester.addObjectCreate("titles", ArrayList.class);
        digester.addObjectCreate("titles/page", PageTitleTemplateInfo.class);
        digester.addSetProperties("titles/page");
        digester.addCallMethod("titles/page/title", "setTitleTemplate", 0);
        digester.addCallMethod("titles/page/subTitle", "setSubtitleTemplate", 0);
        digester.addSetNext("titles/page", "add");
        return digester;
    }

    /**
     * Context keys under which renderTitle puts its results.
     */
    private static final String T_PAGE_TITLE = "pageTitle";

    private static final String T_PAGE_SUBTITLE = "pageSubTitle";

}
