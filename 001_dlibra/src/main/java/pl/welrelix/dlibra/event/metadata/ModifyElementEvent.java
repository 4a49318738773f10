package pl.welrelix.dlibra.event.metadata;

import java.sql.Timestamp;
import java.util.Properties;

import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.ActorId;

/**
 * Class for event associated with modifying element structure.
 * 
 */
public class ModifyElementEvent extends AbstractElementEvent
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
    public ModifyElementEvent(EventId id, ServiceId serviceId, Timestamp date, ElementId elementId, ActorId actorId)
    {
        // Only the actor and object keys are recorded. PublishEditionEvent extends this class and
        // adds the published value.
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
    public ModifyElementEvent(EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp date,
            Properties properties)
    {
        // Properties are taken as given. No keys are added or checked here.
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
    public ModifyElementEvent(EventId id, ServiceId serviceId, ElementId elementId, ActorId actorId)
    {
        // Same as the dated constructor, but the date and target service id stay unset.
        super(id, serviceId, elementId, actorId);
    }
}
