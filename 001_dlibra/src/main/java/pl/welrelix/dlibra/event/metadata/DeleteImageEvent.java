package pl.welrelix.dlibra.event.metadata;

import java.sql.Timestamp;
import java.util.Properties;

import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.ActorId;

/**
 * Class for event associated with deleting a publication image.
 * 
 */
public class DeleteImageEvent extends AbstractElementEvent
{
    /**
     * Constructor. Sets the properties: actor id and class, object id and class.
     * 
     * @param id
     * @param serviceId
     * @param date
     *            - time when the event was performed.
     * @param imageId
     *            - id of an image element associated with event.
     * @param actorId
     *            - id of actor who triggered the event.
     */
    public DeleteImageEvent(EventId id, ServiceId serviceId, Timestamp date, ElementId imageId, ActorId actorId)
    {
        // The image id is a plain ElementId stored under the object keys.
        super(id, serviceId, date, imageId, actorId);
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
    public DeleteImageEvent(EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp date,
            Properties properties)
    {
        // Properties are taken as given. Check isConsistent before reading the image id.
        super(id, serviceId, targetServiceId, date, properties);
    }


    /**
     * Constructor. Sets the properties: actor id and class, object id and class.<br>
     * Does not set the date and the target service id.
     * 
     * @param id
     * @param serviceId
     * @param imageId
     *            - id of an image element associated with event.
     * @param actorId
     *            - id of actor who triggered the event.
     */
    public DeleteImageEvent(EventId id, ServiceId serviceId, ElementId imageId, ActorId actorId)
    {
        // Same as the dated constructor, but the date and target service id stay unset.
        super(id, serviceId, imageId, actorId);
    }


    public ElementId getImageId()
    {
        // Returns the same value as getElementId, with no further cast.
        return this.getElementId();
    }
}
