package pl.welrelix.dlibra.event.metadata;

import java.sql.Timestamp;
import java.util.Properties;

import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.ActorId;
import pl.welrelix.lang.ReflectionConstructorCache;

/**
 * Class for event associated with creating new metadata publication.
 * 
 */
public class CreatePublicationEvent extends CreateElementEvent
{
    /** key for status */
    public static final String STATUS_KEY = "STATUS_KEY";

    /** key for status class name */
    public static final String STATUS_CLASS_KEY = "STATUS_CLASS_KEY";

    /** key for state */
    public static final String STATE_KEY = "STATE_KEY";

    /** key for state class name */
    public static final String STATE_CLASS_KEY = "STATE_CLASS_KEY";


    /**
     * Constructor. Sets the properties: actor id and class, object id and class, parent id and
     * class, status, state.
     * 
     * @param id
     * @param serviceId
     * @param date
     *            - time when the event was performed.
     * @param elementId
     *            - id of metadata element associated with event.
     * @param parentId
     *            - id of parent of the metadata element that is subject of the event.
     * @param status
     * @param state
     * @param actorId
     *            - id of actor who triggered the event.
     */
    public CreatePublicationEvent(EventId id, ServiceId serviceId, Timestamp date, ElementId elementId,
            ElementId parentId, Byte status, Byte state, ActorId actorId)
    {
        // Status and state are written after the actor, object and parent keys set by the
        // superclasses.
        super(id, serviceId, date, elementId, parentId, actorId);
        // A null status or state is not rejected. It is stored as "0".
        this.setProperties(status, state);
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
    public CreatePublicationEvent(EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp date,
            Properties properties)
    {
        // Status and state keys are not defaulted here. They must already be in the properties for
        // isConsistent to pass.
        super(id, serviceId, targetServiceId, date, properties);
    }


    /**
     * Constructor. Sets the properties: actor id and class, object id and class, parent id and
     * class, status, state.<br>
     * Does not set the date and the target service id.
     * 
     * @param id
     * @param serviceId
     * @param elementId
     *            - id of metadata element associated with event.
     * @param parentId
     *            - id of parent of the metadata element that is subject of the event.
     * @param status
     * @param state
     * @param actorId
     *            - id of actor who triggered the event.
     */
    public CreatePublicationEvent(EventId id, ServiceId serviceId, ElementId elementId, ElementId parentId,
            Byte status, Byte state, ActorId actorId)
    {
        super(id, serviceId, elementId, parentId, actorId);
        this.setProperties(status, state);
    }


    /**
     * Sets the properties: status and state.
     * 
     * @param status
     * @param state
     */
    private void setProperties(Byte status, Byte state)
    {
        // Both values are stored as decimal strings with Byte as the class name. A status of 5 is
        // written as "5", and a null status as "0", the same text as a Byte 0.
        this.setProperty(STATUS_CLASS_KEY, Byte.class.getName());
        this.setProperty(STATUS_KEY, (status == null) ? ("0") : (status.toString()));
        this.setProperty(STATE_CLASS_KEY, Byte.class.getName());
        this.setProperty(STATE_KEY, (state == null) ? ("0") : (state.toString()));
    }


    /**
     * The stored class name and string are handed to ReflectionConstructorCache with a single
     * String parameter type. Any exception from that call is caught and null is returned, so
     * callers must handle null.
     */
    public Byte getStatus()
    {
        try
        {
            return (Byte)ReflectionConstructorCache.getObject(this.getProperty(STATUS_CLASS_KEY),
                    new Class<?>[]{String.class}, new Object[]{this.getProperty(STATUS_KEY)});
        }
        catch (Exception e)
        {
            return null;
        }
    }


    /**
     * Works like getStatus but uses the state keys. Any exception yields null.
     */
    public Byte getState()
    {
        try
        {
            return (Byte)ReflectionConstructorCache.getObject(this.getProperty(STATE_CLASS_KEY),
                    new Class<?>[]{String.class}, new Object[]{this.getProperty(STATE_KEY)});
        }
        catch (Exception e)
        {
            return null;
        }
    }


    /**
     * Requires the four status and state keys on top of the parent, actor and object keys.
     */
    @Override
    public boolean isConsistent()
    {
        return (super.isConsistent()) && (this.getProperty(STATUS_CLASS_KEY) != null)
                && (this.getProperty(STATUS_KEY) != null) && (this.getProperty(STATE_CLASS_KEY) != null)
                && (this.getProperty(STATE_KEY) != null);
    }
}
