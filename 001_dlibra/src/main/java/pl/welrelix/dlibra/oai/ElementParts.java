package pl.welrelix.dlibra.oai;

import java.util.Map;

public class ElementParts
{
    private final Map<String, ElementPart> parts;
    private final String type;

    public ElementParts(Map<String, ElementPart> parts, String type)
    {
        super();
        this.parts = parts;
        this.type = type;
    }

    /**
     * @return the parts
     */
    public Map<String, ElementPart> getParts()
    {
        return parts;
    }

    /**
     * @return the type
     */
    public String getType()
    {
        return type;
    }
}
