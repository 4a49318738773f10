package pl.welrelix.dlibra.event.metadata;

import java.sql.Timestamp;
import java.util.Properties;

import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.metadata.EditionId;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.ActorId;

/**
 * Class for event associated with deleting edition image.
 * 
 */
public class DeleteEditionImageEvent extends AbstractElementEvent
{

    /**
     * Constructor. Sets the properties: actor id and class, object id and class.
     * 
     * @param id
     * @param serviceId
     * @param date
     *            - time when the event was performed.
     * @param editionId
     *            - id of an edition associated with event.
     * @param actorId
     *            - id of actor who triggered the event.
     */
    public DeleteEditionImageEvent(EventId id, ServiceId serviceId, Timestamp date, EditionId editionId,
            ActorId actorId)
    {
        // The edition id is stored under the object keys. No separate image id is recorded.
        super(id, serviceId, date, editionId, actorId);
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
    public DeleteEditionImageEvent(EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp date,
            Properties properties)
    {
        // Properties are used as given. getEditionId needs the object keys to hold an EditionId.
        super(id, serviceId, targetServiceId, date, properties);
    }


    /**
     * Constructor. Sets the properties: actor id and class, object id and class.<br>
     * Does not set the date and the target service id.
     * 
     * @param id
     * @param serviceId
     * @param editionId
     *            - id of an edition associated with event.
     * @param actorId
     *            - id of actor who triggered the event.
     */
    public DeleteEditionImageEvent(EventId id, ServiceId serviceId, EditionId editionId, ActorId actorId)
    {
        // Same as the dated constructor, but the date and target service id stay unset.
        super(id, serviceId, editionId, actorId);
    }


    public EditionId getEditionId()
    {
        // Throws ClassCastException if the stored element id is not an EditionId.
        return (EditionId)this.getElementId();
    }
}
