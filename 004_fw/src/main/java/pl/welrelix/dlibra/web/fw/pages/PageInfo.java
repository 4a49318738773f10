/*
 * Holds one page's configuration as read from XML: its layout, content type, access level,
 * transport security and expiry, plus the actions it may run, the errors it tolerates and the
 * components it shows. The static inherit merges a parent page into a child in place.
 * PageInformationManager calls it only after the parent has received its own parent's part, so
 * settings pass down a whole chain of pages.
 */
package pl.welrelix.dlibra.web.fw.pages;

import java.util.ArrayList;
import java.util.List;

public class PageInfo
{

    public static final String DEFAULT_CONTENT_TYPE = "text/html; charset=utf-8";

    public static final String DEFAULT_INHERITS_VALUE = "";

    /**
     * This is the default access level. inherit treats it as unset, so a parent at this level
     * never changes its child's level.
     */
    public static final String RESTRICTED_USER_ACCESS_LEVEL = "restricted_user";

    public static final String USER_ACCESS_LEVEL = "user";

    public static final String WWW_ADMIN_ACCESS_LEVEL = "www_admin";
    
    public static final String DEFAULT_LAYOUT_TEMPLATE = "";



    /**
     * Merges parent into child by changing child and returning it; the parent is only read. Any
     * parent level other than restricted_user overrides the child's. Example: a parent at "user"
     * and a child at "www_admin" leave the child at "user".
     */
    public static PageInfo inherit(PageInfo parent, PageInfo child)
    {

        if (!parent.getAccessLevel().equals(RESTRICTED_USER_ACCESS_LEVEL))
        {
            child.setAccessLevel(parent.getAccessLevel());
        }

        // The getters return the live lists, so addAll writes into the child's own lists. The
        // parent's entries go after the child's, and both pages end up holding the same
        // ComponentInfo objects.
        List<ComponentInfo> comps = child.getComponentsInfos();
        comps.addAll(parent.getComponentsInfos());

        List<String> acts = child.getActions();
        acts.addAll(parent.getActions());

        List<String> aerr = child.getAllowedErrors();
        aerr.addAll(parent.getAllowedErrors());

        // Security only spreads downwards. A secure parent makes the child secure, but an insecure
        // parent leaves a secure child as it is.
        if (!child.isSecure() && parent.isSecure())
        {
            child.setSecure("true");
        }

        // An empty layout means none was configured, so only then does the child take the parent's
        // layout, which may itself be empty.
        if (child.getLayout().equals(""))
        {
            child.setLayout(parent.getLayout());
        }

        return child;
    }

    public String getInherits()
    {
        return inherits;
    }



    public void setInherits(String inherits)
    {
        this.inherits = inherits;
    }



    private String name = "";

    private String layout = "";

    private String contentType = DEFAULT_CONTENT_TYPE;

    private boolean secure = false;

    private String accessLevel = RESTRICTED_USER_ACCESS_LEVEL;

    /**
     * Duplicates are kept, and after inherit the same name may appear twice; the contains checks
     * give the same answer either way.
     */
    private List<String> actions = new ArrayList<String>();

    private List<String> allowedErrors = new ArrayList<String>();


    private List<ComponentInfo> components = new ArrayList<ComponentInfo>();
    
    private String titleTemplate;
    private String subtitleTemplate;
    private String inherits = "";
    private int expirationPeriod = 0;
    private boolean special = false;
    
    public String getAccessLevel()
    {
        return accessLevel;
    }

    public void setAccessLevel(String accessLevel)
    {
        this.accessLevel = accessLevel;
    }

    public List<String> getActions()
    {
        return actions;
    }

    public void setActions(List<String> actions)
    {
        this.actions = actions;
    }

    public List<String> getAllowedErrors()
    {
        return allowedErrors;
    }

    public void setAllowedErrors(List<String> allowedErrors)
    {
        this.allowedErrors = allowedErrors;
    }


    public List<ComponentInfo> getComponentsInfos()
    {
        return components;
    }

    public void setComponents(List<ComponentInfo> components)
    {
        this.components = components;
    }

    public String getContentType()
    {
        return contentType;
    }

    public void setContentType(String contentType)
    {
        this.contentType = contentType;
    }

    public String getLayout()
    {
        return layout;
    }

    public void setLayout(String layout)
    {
        this.layout = layout;
    }


    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public boolean isSecure()
    {
        return secure;
    }

    /**
     * Boolean.parseBoolean gives true only for "true", in any letter case; null or any other text
     * gives false.
     */
    public void setSecure(String secure)
    {
        this.secure = Boolean.parseBoolean(secure);
    }
    
    public boolean isSpecialPage()
    {
        return special;
    }
    
    public void setSpecialPage( String special)
    {
        this.special =  Boolean.parseBoolean(special);
    }

    /**
     * Exact, case-sensitive match against the configured names, including any names merged in from
     * parent pages.
     */
    public boolean hasAction(String action)
    {
        return actions.contains(action);
    }

    public void addAllowedError(String errorName)
    {
        allowedErrors.add(errorName);
    }

    public boolean isErrorAllowed(String error)
    {
        return allowedErrors.contains(error);
    }

    public void addAction(String actionName)
    {
        actions.add(actionName);
    }

    public void addComponent(ComponentInfo componentInfo)
    {
        components.add(componentInfo);
    }

    public String getSubtitleTemplate()
    {
        return subtitleTemplate;
    }

    public void setSubtitleTemplate(String subtitleTemplate)
    {
        this.subtitleTemplate = subtitleTemplate;
    }

    public String getTitleTemplate()
    {
        return titleTemplate;
    }

    public void setTitleTemplate(String titleTemplate)
    {
        this.titleTemplate = titleTemplate;
    }
    
    /**
     * Integer.parseInt throws NumberFormatException for null, empty or non-numeric text.
     */
    public void setExpirationPeriod(String period)
    {
        this.expirationPeriod = Integer.parseInt(period);
    }
    
    public long getExpirationPeriod()
    {
        return this.expirationPeriod;
    }
}
