package pl.welrelix.dlibra.event.metadata;

import java.sql.Timestamp;
import java.util.Properties;

import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.ActorId;

/**
 * Class for event associated with moving element to another parent.
 * 
 */
public class MoveElementEvent extends AbstractElementEvent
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
    public MoveElementEvent(EventId id, ServiceId serviceId, Timestamp date, ElementId elementId, ActorId actorId)
    {
        // Only the moved element and the actor are recorded. Neither the old nor the new parent is
        // stored.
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
    public MoveElementEvent(EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp date,
            Properties properties)
    {
        // Properties are taken as given. isConsistent checks the actor and object keys.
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
    public MoveElementEvent(EventId id, ServiceId serviceId, ElementId elementId, ActorId actorId)
    {
        // Same as the dated constructor, but the date and target service id stay unset.
        super(id, serviceId, elementId, actorId);
    }
}
