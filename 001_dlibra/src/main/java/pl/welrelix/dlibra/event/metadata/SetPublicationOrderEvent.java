package pl.welrelix.dlibra.event.metadata;

import java.sql.Timestamp;
import java.util.Properties;

import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.ActorId;

/**
 * Class for event associated with changing a publication order.
 * 
 */
public class SetPublicationOrderEvent extends AbstractPublicationEvent
{
    /**
     * Constructor. Sets the properties: actor id and class, object id and class.
     * 
     * @param id
     * @param serviceId
     * @param date
     *            - time when the event was performed.
     * @param publicationId
     *            - id of a publication associated with event.
     * @param actorId
     *            - id of actor who triggered the event.
     */
    public SetPublicationOrderEvent(EventId id, ServiceId serviceId, Timestamp date, PublicationId publicationId,
            ActorId actorId)
    {
        // Only the publication and actor are stored. The new order value is not recorded in the
        // properties.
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
    public SetPublicationOrderEvent(EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp date,
            Properties properties)
    {
        // Properties are taken as given. getPublicationId needs the object keys to hold a
        // PublicationId.
        super(id, serviceId, targetServiceId, date, properties);
    }


    /**
     * Constructor. Sets the properties: actor id and class, object id and class.<br>
     * Does not set the date and the target service id.
     * 
     * @param id
     * @param serviceId
     * @param publicationId
     *            - id of a publication associated with event.
     * @param actorId
     *            - id of actor who triggered the event.
     */
    public SetPublicationOrderEvent(EventId id, ServiceId serviceId, PublicationId publicationId, ActorId actorId)
    {
        // Same as the dated constructor, but the date and target service id stay unset.
        super(id, serviceId, publicationId, actorId);
    }
}
