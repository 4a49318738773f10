package pl.welrelix.dlibra.event;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.lang.ReflectionConstructorCache;

/**
 * Base class for all event types.
 */

public abstract class AbstractEvent implements Serializable {

    /**
     * Parameter types, in this order, that every concrete event class must accept in a public
     * constructor so that formEvent can rebuild it by class name.
     */
    private static final Class[] eventConstructorParameters = new Class[] {EventId.class, ServiceId.class, ServiceId.class, Timestamp.class, Properties.class};

    /** Event id */
    private EventId id;

    /** Event attributes. */
    protected Properties properties = new Properties();

    /** Source service id */
    private ServiceId serviceId;

    /**
     * Target service id; stays null unless the five-argument constructor is used.
     */
    private ServiceId targetServiceId; 
    /** Event timestamp. */
    private Timestamp timestamp;

    /** Constant string for NULL value detection */
    protected static final String NULL = "!!!!NULL!!!!"; 
    
    
    /**
     * Constructs event base class with supplied event id, source service id and timestamp.
     * 
     * @param id
     *            event id
     * @param serviceId
     *            source service id
     * @param date
     *            event timestamp.
     */
    public AbstractEvent(EventId id, ServiceId serviceId, Timestamp date) {
	this.id = id;
	this.serviceId = serviceId;
	timestamp = date;
    }

    /**
     * Constructs event base class with supplied event id, source service id, target service id, timestamp and event properties.
     * 
     * @param id
     *            event id
     * @param serviceId
     *            source service id
     * @param targetServiceId
     *            target service id
     * @param date
     *            event timestamp.
     * @param properties
     *            event attributes
     */
    public AbstractEvent(EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp date, Properties properties) {
	this.id = id;
	this.serviceId = serviceId;
	this.targetServiceId = targetServiceId;
	timestamp = date;
	// The entries are copied, so later changes to the caller's Properties do not reach the event.
	// A null argument throws NullPointerException.
	this.properties.putAll(properties);
    }
    
    /**
     * Constructs event base class with supplied event id and source service id.
     * 
     * @param id
     *            event id
     * @param serviceId
     *            source service id
     */
    public AbstractEvent(EventId id, ServiceId serviceId) {
	// Stamps the event with the time of construction, in milliseconds.
	this(id, serviceId, new Timestamp(new Date().getTime()));
    }

    /**
     * Gets property value for supplied key.
     * 
     * @param key
     *            property key
     * @return property value
     */
    public String getProperty(String key) {
	// A null key makes the lookup throw NullPointerException, which is reported here as a missing
	// property.
	try {
	    return properties.getProperty(key);
	} catch (NullPointerException e) {
	    return null;
	}
    }

    /**
     * Sets supplied property with supplied key and value.
     * 
     * @param key
     *            property key
     * @param value
     *            property value
     */
    public void setProperty(String key, String value) {
	// Neither key nor value may be null; Properties rejects both with NullPointerException.
	properties.setProperty(key, value);
    }

    /** 
     * Sets the object id
     * @param id
     *            event id to set
     */
    public void setId(EventId id) {
    	this.id = id;
        }
    
    /**
     * Gets event id.
     * 
     * @return event id
     */
    public EventId getId() {
	return id;
    }

    /**
     * Gets all keys set.
     * 
     * @return enumeration of all registered keys
     */
    public Enumeration getKeys() {
	return properties.propertyNames();
    }

    /**
     * Gets event attributes set.
     * 
     * @return event atrributes
     */
    public Properties getProperties() {
	// Returns a copy, so callers cannot change the event's attributes through the result.
	Properties result = new Properties();
	result.putAll(properties);
	return result;
    }

    /**
     * Gets source service id.
     * 
     * @return source service id
     */
    public ServiceId getServiceId() {
	return serviceId;
    }

    /**
     * Gets event timestamp.
     * 
     * @return event timestamp
     */
    public Timestamp getTimestamp() {
	return timestamp;
    }

    /**
     * Lists every attribute as key=>value; the target service id is not included.
     */
    @Override
    public String toString() {
	StringBuffer buffer = new StringBuffer();
	buffer.append(super.toString());
	buffer.append("[");
	buffer.append("id = ").append(getId());
	buffer.append(", sourceId = ").append(getServiceId());
	buffer.append(", timestamp = ").append(getTimestamp());
	buffer.append(", attributes = {");

	String key;
	for (Enumeration propEnum = properties.propertyNames(); propEnum.hasMoreElements();) {
	    key = (String) propEnum.nextElement();
	    buffer.append(key).append("=>").append(properties.getProperty(key)).append(";");
	}
	buffer.append("}]");

	return buffer.toString();
    }

    /**
     * @return true if event attributes are defined (should be overriden by every non-abstract subclass)
     */
    public abstract boolean isConsistent();

    /**
     * Rebuilds an event through the five-argument constructor of the named class. The cast throws
     * ClassCastException unless that class extends AbstractEvent. Lookup and constructor failures
     * propagate.
     */
    public static AbstractEvent formEvent(String className, EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp timestamp, Properties properties) throws Exception {
        return (AbstractEvent) ReflectionConstructorCache.getObject(className, eventConstructorParameters, new Object[]{id, serviceId, targetServiceId, timestamp, properties});
    }

    /**
     * Builds an Id of the class named by the idClassKey property, from the number stored under
     * idValueKey. Returns null when idValueKey is the NULL marker, or when the value is missing or
     * not a number, or when the class cannot be built.
     */
    protected Id createId(String idClassKey, String idValueKey) {
	if (NULL.equals(idValueKey)) return null;
	try {
	    return (Id)ReflectionConstructorCache.getObject(getProperty(idClassKey), Id.CONSTRUCTOR_PARAMETRS_CLASSES, new Object[]{Long.valueOf(getProperty(idValueKey))});
	} catch (Exception e) {
            return null;
	}
    }
    
    /**
     * Null for events built without a target, including all events loaded without a channel.
     */
    public  ServiceId getTargetServiceId() {
	return targetServiceId;
    }
}
