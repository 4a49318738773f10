/*
 * Holds one page's title and subtitle templates, filled by PageTitleRenderer's Digester rules and
 * looked up by name. The empty defaults let a page leave out either element without the "$" checks
 * meeting null.
 */
package pl.welrelix.dlibra.web.fw.pages;

public class PageTitleTemplateInfo
{

    private String name;

    private String titleTemplate = "";

    private String subtitleTemplate = "";

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getSubtitleTemplate()
    {
        return subtitleTemplate;
    }

    public void setSubtitleTemplate(String subTitleTemplate)
    {
        this.subtitleTemplate = subTitleTemplate;
    }

    public String getTitleTemplate()
    {
        return titleTemplate;
    }

    public void setTitleTemplate(String titleTemplate)
    {
        this.titleTemplate = titleTemplate;
    }
}
