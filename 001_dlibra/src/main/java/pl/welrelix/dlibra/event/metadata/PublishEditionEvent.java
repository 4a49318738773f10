package pl.welrelix.dlibra.event.metadata;

import java.sql.Timestamp;
import java.util.Properties;

import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.metadata.EditionId;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.ActorId;
import pl.welrelix.lang.ReflectionConstructorCache;

/**
 * Class for event associated with publishing edition.
 * 
 */
public class PublishEditionEvent extends ModifyElementEvent
{
    /** key for "published" value */
    public static final String PUBLISHED_KEY = "PUBLISHED_KEY";

    /** key for "published" value class name */
    public static final String PUBLISHED_CLASS_KEY = "PUBLISHED_CLASS_KEY";


    /**
     * Constructor. Sets the properties: actor id and class, object id and class, "published"
     * property value and class.
     * 
     * @param id
     * @param serviceId
     * @param date
     *            - time when the event was performed.
     * @param editionId
     *            - id of an edition associated with event.
     * @param published
     *            - value of "published" property.
     * @param actorId
     *            - id of actor who triggered the event.
     */
    public PublishEditionEvent(EventId id, ServiceId serviceId, Timestamp date, EditionId editionId, Integer published,
            ActorId actorId)
    {
        // The published value is written after the superclasses set the actor and object keys.
        super(id, serviceId, date, editionId, actorId);
        // published must not be null, because setProperties calls toString on it without a check.
        this.setProperties(published);
    }


    /**
     * Constructor. Sets all the properties contained in the Properties object.
     * 
     * @param id
     * @param serviceId
     * @param targetServiceId
     * @param date
     * @param properties
     */
    public PublishEditionEvent(EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp date,
            Properties properties)
    {
        // The published keys are not filled in here. Without them, isConsistent returns false.
        super(id, serviceId, targetServiceId, date, properties);
    }


    /**
     * Constructor. Sets the properties: actor id and class, object id and class, "published"
     * property value and class.<br>
     * Does not set the date and the target service id.
     * 
     * @param id
     * @param serviceId
     * @param editionId
     *            - id of an edition associated with event.
     * @param published
     *            - value of "published" property.
     * @param actorId
     *            - id of actor who triggered the event.
     */
    public PublishEditionEvent(EventId id, ServiceId serviceId, EditionId editionId, Integer published, ActorId actorId)
    {
        super(id, serviceId, editionId, actorId);
        // Same as the dated constructor, and published must be non-null here as well.
        this.setProperties(published);
    }


    /**
     * Sets the properties: "published" property value and class.
     * 
     * @param published
     */
    private void setProperties(Integer published)
    {
        // Stored as a decimal string with Integer as the class name, so a value of 1 is written as
        // "1".
        this.setProperty(PUBLISHED_CLASS_KEY, Integer.class.getName());
        this.setProperty(PUBLISHED_KEY, published.toString());
    }


    /**
     * Return the value of "published" property.
     * 
     * @return the value of "published" property.
     */
    public Integer getPublished()
    {
        // The stored class name and string are handed to ReflectionConstructorCache with one
        // String parameter type. Any exception from that call is caught and null is returned.
        try
        {
            return (Integer)ReflectionConstructorCache.getObject(this.getProperty(PUBLISHED_CLASS_KEY),
                    new Class<?>[]{String.class}, new Object[]{this.getProperty(PUBLISHED_KEY)});
        }
        catch (Exception e)
        {
            return null;
        }
    }


    /**
     * Adds the two published keys to the actor and object checks.
     */
    @Override
    public boolean isConsistent()
    {
        return (super.isConsistent()) && (this.getProperty(PUBLISHED_CLASS_KEY) != null)
                && (this.getProperty(PUBLISHED_KEY) != null);
    }
}
