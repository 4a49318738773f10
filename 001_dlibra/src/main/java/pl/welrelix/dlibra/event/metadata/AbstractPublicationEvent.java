package pl.welrelix.dlibra.event.metadata;

import java.sql.Timestamp;
import java.util.Properties;

import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.ActorId;

/**
 * Abstract class for metadata event associated with publication.
 * 
 */
public abstract class AbstractPublicationEvent extends AbstractElementEvent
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
    public AbstractPublicationEvent(EventId id, ServiceId serviceId, Timestamp date, PublicationId publicationId,
            ActorId actorId)
    {
        // A PublicationId is passed on as the element id, so it is stored under the generic object
        // keys.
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
    public AbstractPublicationEvent(EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp date,
            Properties properties)
    {
        // The object keys come only from the given properties. Nothing here checks that they hold
        // a PublicationId.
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
    public AbstractPublicationEvent(EventId id, ServiceId serviceId, PublicationId publicationId, ActorId actorId)
    {
        // Same as the dated constructor, leaving the date and target service id unset.
        super(id, serviceId, publicationId, actorId);
    }


    /**
     * Returns the publication id associated with the event.
     * 
     * @return <code>PublicationId</code> of metadata publication associated with the event.
     */
    public PublicationId getPublicationId()
    {
        // The value goes through getElementId. An id that is an ElementId but not a PublicationId
        // fails here with ClassCastException.
        return (PublicationId)this.getElementId();
    }
}
