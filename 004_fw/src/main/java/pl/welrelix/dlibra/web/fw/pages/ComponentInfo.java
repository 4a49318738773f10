package pl.welrelix.dlibra.web.fw.pages;

/**
 * One component placed on a page, filled from the pages XML: the component name, the module
 * instance id, the place in the layout and the position within that place.
 */
public class ComponentInfo
{

    private String name;

    private String id;

    private String place;

    private Integer position;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getPlace()
    {
        return place;
    }

    public void setPlace(String place)
    {
        this.place = place;
    }

    public Integer getPosition()
    {
        return position;
    }

    /**
     * The digester hands the position over as the element's text.
     */
    public void setPosition(String position)
    {
        this.position = Integer.valueOf(position);
    }
}
