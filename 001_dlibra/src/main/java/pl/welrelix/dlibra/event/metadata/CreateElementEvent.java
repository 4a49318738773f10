package pl.welrelix.dlibra.event.metadata;

import java.sql.Timestamp;
import java.util.Properties;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.metadata.ElementId;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.ActorId;

/**
 * Class for event associated with creating new metadata element.
 * 
 */
public class CreateElementEvent extends AbstractElementEvent
{
    /** key for parent element Id */
    public static final String PARENT_ID_KEY = "PARENT_ID_KEY";

    /** key for parent element class name */
    public static final String PARENT_CLASS_KEY = "PARENT_CLASS_KEY";


    /**
     * Constructor. Sets the properties: actor id and class, object id and class, parent id and
     * class.
     * 
     * @param id
     * @param serviceId
     * @param date
     *            - time when the event was performed.
     * @param elementId
     *            - id of metadata element associated with event.
     * @param parentId
     *            - id of parent of the metadata element that is subject of the event.
     * @param actorId
     *            - id of actor who triggered the event.
     */
    public CreateElementEvent(EventId id, ServiceId serviceId, Timestamp date, ElementId elementId, ElementId parentId,
            ActorId actorId)
    {
        // The superclass writes the actor and object keys before the parent keys are added.
        // isConsistent needs both sets.
        super(id, serviceId, date, elementId, actorId);
        // parentId may be null. It is then stored with a placeholder id, like a null object id.
        this.setProperties(parentId);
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
    public CreateElementEvent(EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp date,
            Properties properties)
    {
        // Parent keys are not added here. An event built from properties without them fails
        // isConsistent.
        super(id, serviceId, targetServiceId, date, properties);
    }


    /**
     * Constructor. Sets the properties: actor id and class, object id and class, parent id and
     * class.<br>
     * Does not set the date and the target service id.
     * 
     * @param id
     * @param serviceId
     * @param elementId
     *            - id of metadata element associated with event.
     * @param parentId
     *            - id of parent of the metadata element that is subject of the event.
     * @param actorId
     *            - id of actor who triggered the event.
     */
    public CreateElementEvent(EventId id, ServiceId serviceId, ElementId elementId, ElementId parentId, ActorId actorId)
    {
        super(id, serviceId, elementId, actorId);
        // Same as the dated constructor, but the date and target service id stay unset.
        this.setProperties(parentId);
    }


    /**
     * Sets the properties: parent id and class.
     * 
     * @param parentId
     */
    private void setProperties(ElementId parentId)
    {
        // A null parent is stored as the base Id class with the NULL marker as its id. After
        // the id constructors, both parent keys are therefore always present.
        this.setProperty(PARENT_CLASS_KEY, (parentId == null) ? (Id.class.getName()) : (parentId.getClass()
                .getName()));
        this.setProperty(PARENT_ID_KEY, (parentId == null) ? (NULL) : (parentId.getId().toString()));
    }


    /**
     * Returns the parent id associated with the event.
     * 
     * @return <code>ElementId</code> of parent element of the object that is subject of the event.
     */
    public ElementId getParentId()
    {
        // The cast fails with ClassCastException if the id built from the parent keys is not an
        // ElementId.
        return (ElementId)this.createId(PARENT_CLASS_KEY, PARENT_ID_KEY);
    }


    /**
     * Adds the two parent keys to the four actor and object keys checked by the superclass.
     */
    @Override
    public boolean isConsistent()
    {
        return (super.isConsistent()) && (this.getProperty(PARENT_CLASS_KEY) != null)
                && (this.getProperty(PARENT_ID_KEY) != null);
    }
}
