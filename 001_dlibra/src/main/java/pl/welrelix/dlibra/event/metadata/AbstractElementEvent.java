package pl.welrelix.dlibra.event.metadata;

import java.sql.Timestamp;
import java.util.Properties;

import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.ActorId;

/**
 * Abstract class for metadata event associated with element.
 * 
 */
public abstract class AbstractElementEvent extends AbstractMetadataEvent
{

    /**
     * Constructor. Sets the properties: actor id and class, object id and class.
     * 
     * @param id
     * @param serviceId
     * @param date
     *            - time when the event was performed.
     * @param elementId
     *            - id of metadata element associated with event.
     * @param actorId
     *            - id of the actor who triggered the event.
     */
    public AbstractElementEvent(EventId id, ServiceId serviceId, Timestamp date, ElementId elementId, ActorId actorId)
    {
        // The element id is stored under the generic object keys, so getElementId reads it back
        // from the same properties. actorId must not be null, because its class and id are written
        // straight away.
        super(id, serviceId, date, elementId, actorId);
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
    public AbstractElementEvent(EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp date, Properties properties)
    {
        // No element or actor keys are written here. They come only from the given Properties, so
        // check isConsistent before reading them.
        super(id, serviceId, targetServiceId, date, properties);
    }


    /**
     * Constructor. Sets the properties: actor id and class, object id and class.<br>
     * Does not set the date and the target service id.
     * 
     * @param id
     * @param serviceId
     * @param elementId
     *            - id of metadata element associated with event.
     * @param actorId
     *            - id of the actor who triggered the event.
     */
    public AbstractElementEvent(EventId id, ServiceId serviceId, ElementId elementId, ActorId actorId)
    {
        // Same as the dated constructor, except that the date and target service id stay unset.
        super(id, serviceId, elementId, actorId);
    }


    /**
     * Returns the element id associated with the event.
     * 
     * @return <code>ElementId</code> of metadata element associated with the event.
     */
    public ElementId getElementId()
    {
        // The cast fails with ClassCastException when the id built from the object keys is not an
        // ElementId.
        return (ElementId)this.getObjectId();
    }
}
