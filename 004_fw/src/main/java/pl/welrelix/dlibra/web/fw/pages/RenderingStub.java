/*
 * Pairs a component's template text with its short name; PageProducer uses the name to render the
 * component and to find its title label.
 */
package pl.welrelix.dlibra.web.fw.pages;

public class RenderingStub
{

    private final String template;

    private final String name;

    public RenderingStub(String template, String name)
    {
        this.template = template;
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public String getTemplate()
    {
        return template;
    }
}
