/*
 * Pairs a component's rendered template text with its title, which may be null. PageProducer puts
 * lists of these into the page context, one list per place.
 */
package pl.welrelix.dlibra.web.fw.pages;

public class RenderedComponent
{

    private final String renderedTemplate;

    private final String componentTitle;

    public RenderedComponent(String rendered, String title)
    {
        this.renderedTemplate = rendered;
        this.componentTitle = title;
    }

    public String getComponentTitle()
    {
        return componentTitle;
    }

    public String getRenderedTemplate()
    {
        return renderedTemplate;
    }
}
