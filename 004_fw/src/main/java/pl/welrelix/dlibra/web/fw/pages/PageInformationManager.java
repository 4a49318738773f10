/*
 * Keeps the current map from page name to PageInfo in one shared instance. setDigesterRules maps
 * the pages XML onto PageInfo and ComponentInfo objects. setConfiguration takes the parsed list,
 * checks each page and resolves inheritance so that every page holds its ancestors' parts, then
 * swaps in the new map. getPageInfo calls the base class's updateConfiguration before each lookup.
 */
package pl.welrelix.dlibra.web.fw.pages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.digester.Digester;

import pl.welrelix.dlibra.web.common.exceptions.PageNotFoundException;
import pl.welrelix.dlibra.web.common.util.io.XMLConfiguredClass;

public class PageInformationManager extends XMLConfiguredClass
{
    private static PageInformationManager pim = new PageInformationManager();

    private Map<String, PageInfo> pages = new HashMap<String, PageInfo>();

    private PageInformationManager()
    {
        super();

    }

    public static PageInformationManager getInstance()
    {
        return PageInformationManager.pim;
    }
    /**
     * True once a load has produced at least one page; an empty pages file leaves it false.
     */
    public static boolean isConfigured(){
        return PageInformationManager.getInstance().pages.size() != 0;
    }

    @SuppressWarnings("unchecked")
    protected synchronized void setConfiguration(Collection pagesList)
    {
        // The pages of this load only: a page removed from the files is gone after a reload.
        Map<String, PageInfo> pages = new HashMap<String, PageInfo>();
        Iterator iter = pagesList.iterator();
        while (iter.hasNext())
        {
            PageInfo pageInfo = (PageInfo) iter.next();
            // Names are map keys, so when two pages share a name only the later one is kept,
            // although both are validated.
            pages.put(pageInfo.getName(), pageInfo);
            validate(pageInfo);
        }

        // One set serves the whole pass, so a parent reached from several children is merged only
        // once.
        Set<PageInfo> inherited = new HashSet<PageInfo>();
        for (Map.Entry<String, PageInfo> entry : pages.entrySet())
        {
            inherit(pages, entry.getValue(), inherited);
        }
        // The field is replaced in one assignment after all merging is done, rather than filled in
        // place.
        this.pages = pages;
    }

    /*
     * Merges the page's parent into the page once, after the parent has got its own parent's part,
     * so a page gets the components, actions and errors of every page above it.
     */
    private void inherit(Map<String, PageInfo> pages, PageInfo page, Set<PageInfo> inherited)
    {
        String inherits = page.getInherits();
        // add returns false for a page already handled, which also ends recursion on a cycle. If A
        // inherits B, B inherits A and A is reached first, then B first gets A's parts, and A then
        // gets B's parts.
        if(inherited.add(page) && !inherits.equals(PageInfo.DEFAULT_INHERITS_VALUE)){
            PageInfo parent = pages.get(inherits);
            if(parent == null){
                // A named parent that is missing from this load aborts the whole load, and the
                // previous map stays in use.
                throw new RuntimeException("Parent page does not exist");
            }
            inherit(pages, parent, inherited);
            PageInfo.inherit(parent, page);
        }
    }

    private void validate(PageInfo pageInfo)
    {
        // Only a layout exactly equal to ".vm" is rejected; an empty layout passes.
        if(pageInfo.getLayout().equals(".vm")){
            throw new RuntimeException("Layout undefined for page " + pageInfo.getName());
        }
    }

    protected void setDigesterRules(Digester digester)
    {
        digester.addObjectCreate("pages", ArrayList.class);
        digester.addObjectCreate("pages/page", PageInfo.class);
        // Each page attribute goes to the PageInfo property of the same name.
        digester.addSetProperties("pages/page");
        digester.addSetProperties("pages/page/access", "level", "accessLevel");
        digester.addBeanPropertySetter("pages/page/template", "layout");
        // These calls run when the page element ends, after its child elements. A layout given as
        // an attribute is therefore applied after the template element's body has set the layout.
        digester.addCallMethod("pages/page", "setSecure", 1);
        digester.addCallParam("pages/page", 0, "secure");
        digester.addCallMethod("pages/page", "setSpecialPage", 1);
        digester.addCallParam("pages/page", 0, "specialPage");
        digester.addCallMethod("pages/page", "setExpirationPeriod", 1);
        digester.addCallParam("pages/page", 0, "expirationPeriod");
        digester.addCallMethod("pages/page", "setLayout", 1);
        digester.addCallParam("pages/page", 0, "layout");
        


        // Each component element builds a ComponentInfo from its attributes and from the bodies of
        // its id, place and position children, then hands it to the page through addComponent.
        digester.addObjectCreate("pages/page/components/component", ComponentInfo.class);
        digester.addSetProperties("pages/page/components/component");
        digester.addCallMethod("pages/page/components/component/id", "setId", 0);
        digester.addCallMethod("pages/page/components/component/place", "setPlace", 0);
        digester.addCallMethod("pages/page/components/component/position", "setPosition", 0);
        digester.addSetNext("pages/page/components/component", "addComponent");


        // Action names and error names come from the name attribute of each element, with one call
        // per element.
        digester.addCallMethod("pages/page/actions/action", "addAction", 1);
        digester.addCallParam("pages/page/actions/action", 0, "name");

        digester.addCallMethod("pages/page/allowedErrors/error", "addAllowedError", 1);
        digester.addCallParam("pages/page/allowedErrors/error", 0, "name");

        digester.addSetNext("pages/page", "add");

    }

    /**
     * Throws PageNotFoundException for an unknown name. The returned object is the shared
     * configured instance, so any change made to it is seen by later callers.
     */
    public PageInfo getPageInfo(String name)
            throws PageNotFoundException
    {
        updateConfiguration();
        PageInfo p = pages.get(name);
        if (p == null)
        {
            throw new PageNotFoundException(name);
        }
        return p;
    }

    public Collection getPageIds()
    {
        return pages.keySet();
    }

    /**
     * For each component name, adds the part after its last dot to the caller's set and returns
     * that same set. For example, "a.b.Search" gives "Search". A name without a dot is added
     * whole, because lastIndexOf returns -1.
     */
    public Set<String> addComponentsWithoutClasses(Set<String> componentsNames)
    {
        for (Map.Entry<String, PageInfo> entry : pages.entrySet())
        {
            for (ComponentInfo ci : entry.getValue().getComponentsInfos())
            {
                int lastdot = ci.getName().lastIndexOf(".");
                String name = ci.getName().substring(lastdot + 1);
                componentsNames.add(name);
            }
        }
        return componentsNames;
    }
}
