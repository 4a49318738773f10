package pl.welrelix.dlibra.event.metadata;

import java.sql.Timestamp;
import java.util.Properties;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.event.AbstractEvent;
import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.ActorId;

/**
 * Abstract class for metadata event.
 * 
 */
public abstract class AbstractMetadataEvent extends AbstractEvent
{
    /** key for actor Id */
    public static final String ACTOR_ID_KEY = "ACTOR_ID_KEY";

    /** key for actor class name */
    public static final String ACTOR_CLASS_KEY = "ACTOR_CLASS_KEY";

    /** key for object Id */
    public static final String OBJECT_ID_KEY = "OBJECT_ID_KEY";

    /** key for object class name */
    public static final String OBJECT_CLASS_KEY = "OBJECT_CLASS_KEY";


    /**
     * Constructor. Sets the properties: actor id and class, object id and class.
     * 
     * @param id
     * @param serviceId
     * @param date
     *            - the date of the event
     * @param objectId
     *            - id of object that is subject of the event
     * @param actorId
     *            - id of actor who triggered the event
     */
    public AbstractMetadataEvent(EventId id, ServiceId serviceId, Timestamp date, Id objectId, ActorId actorId)
    {
        // actorId must be non-null. objectId may be null and is then recorded with a placeholder
        // id.
        super(id, serviceId, date);
        this.setProperties(objectId, actorId);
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
    public AbstractMetadataEvent(EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp date,
            Properties properties)
    {
        // Properties are taken as given. None of the four actor and object keys is checked or
        // filled in here.
        super(id, serviceId, targetServiceId, date, properties);
    }


    /**
     * Constructor. Sets the properties: actor id and class, object id and class.<br>
     * Does not set the date and the target service id.
     * 
     * @param id
     * @param serviceId
     * @param objectId
     *            - id of object that is element of the event
     * @param actorId
     *            - id of actor who triggered the event
     */
    public AbstractMetadataEvent(EventId id, ServiceId serviceId, Id objectId, ActorId actorId)
    {
        super(id, serviceId);
        this.setProperties(objectId, actorId);
    }


    /**
     * Sets the properties: actor id and class, object id and class.
     * 
     * @param objectId
     * @param actorId
     */
    private void setProperties(Id objectId, ActorId actorId)
    {
        // Each id is stored next to its class name, so createId can later rebuild the typed id
        // from plain string properties.
        this.setProperty(ACTOR_CLASS_KEY, actorId.getClass().getName());
        // actorId and its getId() must be non-null. The actor has no null fallback like the one
        // used for the object.
        this.setProperty(ACTOR_ID_KEY, actorId.getId().toString());
        // A null objectId is stored as the base Id class with the NULL marker as its id. This
        // way the id constructors always set all four keys.
        this.setProperty(OBJECT_CLASS_KEY, (objectId == null) ? (Id.class.getName()) : (objectId.getClass()
                .getName()));
        this.setProperty(OBJECT_ID_KEY, (objectId == null) ? (NULL) : (objectId.getId().toString()));
    }


    /**
     * Returns the actor id associated with the event.
     * 
     * @return <code>ActorId</code> who triggered the event.
     */
    public ActorId getActorId()
    {
        // The cast fails with ClassCastException if the id built from the actor keys is not an
        // ActorId.
        return (ActorId)this.createId(ACTOR_CLASS_KEY, ACTOR_ID_KEY);
    }


    /**
     * Returns the object id associated with the event.
     * 
     * @return <code>Id</code> of object that is subject of the event.
     */
    public Id getObjectId()
    {
        return this.createId(OBJECT_CLASS_KEY, OBJECT_ID_KEY);
    }


    /**
     * True only when all four actor and object keys are present. The id constructors always set
     * them, but events built from Properties may lack them.
     */
    public boolean isConsistent()
    {
        return (this.getProperty(ACTOR_ID_KEY) != null) && (this.getProperty(ACTOR_CLASS_KEY) != null)
                && (this.getProperty(OBJECT_ID_KEY) != null) && (this.getProperty(OBJECT_CLASS_KEY) != null);
    }
}
