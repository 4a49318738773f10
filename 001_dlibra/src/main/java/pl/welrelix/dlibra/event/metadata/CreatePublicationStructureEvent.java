package pl.welrelix.dlibra.event.metadata;

import java.sql.Timestamp;
import java.util.Properties;

import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.ActorId;

/**
 * Class for event associated with creating metadata publication strucutre (NOT: publication!).
 * 
 */
public class CreatePublicationStructureEvent extends AbstractPublicationEvent
{
    /**
     * Constructor. Sets the properties: actor id and class, object id and class.
     * 
     * @param id
     * @param serviceId
     * @param date
     *            - time when the event was performed.
     * @param publicationId
     *            - id of metadata publication associated with event.
     * @param actorId
     *            - id of the actor who triggered the event.
     */
    public CreatePublicationStructureEvent(EventId id, ServiceId serviceId, Timestamp date, PublicationId publicationId,
            ActorId actorId)
    {
        // Only the actor and object keys are set. Unlike CreatePublicationEvent, there is no
        // parent, status or state.
        super(id, serviceId, date, publicationId, actorId);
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
    public CreatePublicationStructureEvent(EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp date,
            Properties properties)
    {
        // Properties are used as given. isConsistent checks only the four actor and object keys.
        super(id, serviceId, targetServiceId, date, properties);
    }


    /**
     * Constructor. Sets the properties: actor id and class, object id and class.<br>
     * Does not set the date and the target service id.
     * 
     * @param id
     * @param serviceId
     * @param publicationId
     *            - id of metadata publication associated with event.
     * @param actorId
     *            - id of the actor who triggered the event.
     */
    public CreatePublicationStructureEvent(EventId id, ServiceId serviceId, PublicationId publicationId, ActorId actorId)
    {
        // Same as the dated constructor, with the date and target service id unset.
        super(id, serviceId, publicationId, actorId);
    }
}
