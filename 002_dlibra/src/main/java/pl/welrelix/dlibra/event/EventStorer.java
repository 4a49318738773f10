package pl.welrelix.dlibra.event;

import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.log4j.Logger;
import org.hibernate.Hibernate;
import org.hibernate.HibernateException;
import org.hibernate.Query;
import org.hibernate.Session;

import pl.welrelix.dlibra.db.HibernateController;
import pl.welrelix.dlibra.service.IdNotFoundException;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.service.util.IdList;
import pl.welrelix.lang.ReflectionConstructorCache;
import pl.welrelix.lang.ReflectionMethodCache;

/**
 * Stores events of various kinds in the database.
 * Java classes implementing 'pl.welrelix.dlibra.event.AbstractEvent'
 * must have their corresponding persistent representation registered.
 *
 */
public class EventStorer  {
    /**
     * Shared instance; the class mappings are static, so every instance sees the same
     * registrations.
     */
    private static EventStorer eventStorer = new EventStorer();
    public static EventStorer getInstance() {
	return eventStorer;
    }
    
    /** Log4j logger */
    private static Logger logger = Logger.getLogger(EventStorer.class.getName());
    
    /** Persistent and helper classes for given event class */
    protected static final int EVENT_CLASS = 0;
    /**
     * Positions in a helper class array: persistent event, detail, detail composite id, as
     * saveEvent reads them.
     */
    protected static final int EVENT_DETAIL_CLASS = 1;
    protected static final int EVENT_DETAIL_PK_CLASS = 2;
    
    
	/** Array indices for persistent object method names */
    private static final int GET_EVE_ID = 0;
    /**
     * Indices into methodNames and extMethodNames; they must follow the order of the names there.
     */
    private static final int GET_DATE = 1;
    private static final int GET_EVENT_CLASS = 2;
    private static final int GET_SERVICE = 3;
    private static final int GET_EVENT_DETAILS = 4;
    /**
     * Only extMethodNames has this position, so the target is read only when loading by channel.
     */
    private static final int GET_TARGET_SERVICE = 5;

    
    /** Persistent object method names */
    private static String[] methodNames = {"getId", "getDate", "getEventClass", "getService", "getEventDetails"};
    private static String[] extMethodNames = {"getId", "getDate", "getEventClass", "getService", "getEventDetails", "getTargetService"};

    /** Array indices for persistent object details method names */
    private static int GET_COMP_ID = 0;
    private static int GET_VALUE = 1;
    
    /** Persistent object details method names */
    private static String[] detailMethodNames = {"getComp_id", "getValue"};
    
    /** Array indices for persistent object details composite id method names */
    private static int GET_KEY = 0;
    
    /** Persistent object details composite id method names */
    private static String[] compIdMethodNames = {"getKey"};
    
    
    /** 
     * Maps runtime event classes to persistent classes
     */
    private static Map<Class, Class> persistentClasses = new HashMap<Class, Class>();
    
    /**
     * Maps persistent classes to their helper classes
     */
    private static Map<Class, Class[]> helperClasses = new HashMap<Class, Class[]>(); 
        
    /**
     * Constructs the EventStorer object
     */
    public EventStorer() {}
    
    
    /**
     * Registers the persistent class for given runtime event class
     * 
     * @param rtEventClass runtime class of the event
     * @param dbEventClass persistence class of the event
     */
    public static void registerPersistentClass(Class rtEventClass, Class dbEventClass) {
    	// Registering the same runtime class again replaces its persistent class. The map is a
    	// plain HashMap without synchronization.
    	persistentClasses.put(rtEventClass, dbEventClass);
    }
    
    /**
     * Registers helper classes for given persistent class
     * 
     * @param dbEventClass persistence class of the event
     * @param helperClassesArray array of helper classes for given 
     * persistence class
     */
    public static void registerHelperClasses(Class dbEventClass, Class[] helperClassesArray) {
    	// The array must list the persistent event, detail and detail composite-id classes, in
    	// that order.
    	helperClasses.put(dbEventClass, helperClassesArray);
    }
    
    /**
     * Saves given event in the database
     * 
     * @param event event to store in the database
     */
    public void saveEvent(AbstractEvent event) throws IllegalArgumentException, RemoteException {
    	Class eventClass = null;
    	
    	// Uses the first registered class that the event is an instance of. HashMap order is
    	// unspecified, so if both a class and its superclass are registered, either may be chosen.
    	for(Iterator i = persistentClasses.keySet().iterator(); i.hasNext();) {
    		eventClass = (Class)i.next();
    		if(eventClass.isInstance(event)) {
    			// Events stored this way have no target and no channel.
    			saveEvent(event, null, null, helperClasses.get(persistentClasses.get(eventClass)));
    			return;
    		}
    	}
    	throw new IllegalArgumentException("Unsupported event");
    }
    
    /**
     * Saves given event in the database
     * 
     * @param event event to store in the database
     * @param channelNo optional channel identifier
     * @param target optional target service
     */
    public void saveEvent(AbstractEvent event, ServiceId target, Byte channelNo, Class[] clazz)
	throws RemoteException {

	Object persistent = null;
	Object detail = null; 
	Object compId = null;
	String key = null;

    // Without a target, the persistent class needs a (Timestamp, String, Long, Set) constructor.
    // With a target it needs (Timestamp, String, Long, Long, Byte, Set), which takes the target id
    // and the channel.
    try {
	    Session session = HibernateController.getSession();
	    
	    //saving main event
	    if(target == null)
	        persistent = ReflectionConstructorCache.getObject(clazz[EVENT_CLASS],
	                new Class[]{Timestamp.class, String.class, Long.class, Set.class},
	                new Object[]{event.getTimestamp(), event.getClass().getName(), event.getServiceId().getId(), null});
	    else 
	        persistent = ReflectionConstructorCache.getObject(clazz[EVENT_CLASS],
                    new Class[]{Timestamp.class, String.class, Long.class, Long.class, Byte.class, Set.class},
                    new Object[]{event.getTimestamp(), event.getClass().getName(), event.getServiceId().getId(), target.getId(), channelNo, null});

	    // The set is attached before the first save so that the details added below belong to the
	    // persistent object; the final update writes the result.
	    Set details = new HashSet();
	    ReflectionMethodCache.callMethod(persistent, "setEventDetails", new Class[]{Set.class}, new Object[]{details});
	    // Each detail's composite key needs the generated id, so the event must be saved before
	    // its details.
	    Long eventId = (Long)session.save(persistent);
	    
	    //setting attributes
	    Enumeration e = event.getKeys();
	    while (e.hasMoreElements()) {
		key = (String)e.nextElement();
		// A detail is keyed by the pair (event id, attribute key).
		compId = ReflectionConstructorCache.getObject(clazz[EVENT_DETAIL_PK_CLASS],
			                                      new Class[]{Long.class, String.class},
			                                      new Object[]{eventId, key});
		detail = ReflectionConstructorCache.getObject(clazz[EVENT_DETAIL_CLASS],
		                                              new Class[]{clazz[EVENT_DETAIL_PK_CLASS], String.class, clazz[EVENT_CLASS]},
		                                              new Object[]{compId, event.getProperty(key), persistent});
		details.add(detail);
		session.save(detail);
	    }
	    session.update(persistent);
	} catch (HibernateException e) {
		throw new RemoteException("Error while storing events in database", e);
	    } catch (IdNotFoundException e) {
		throw new RemoteException("Service not found in the database", e);
	} catch (Exception e) {
	    logger.fatal("Error in creating persistent object", e);
	    throw new RemoteException("Error in creating persistent object", e);
	}

    }
    
    /**
     * Loads events from the database.
     *
     * @param maxFetch maximum number of retrieved events
     * @return List of events
     * @throws RemoteException if there's problem with data source connection
     */
    public LinkedList<AbstractEvent> loadEvents(Class clazz, int maxFetch) throws RemoteException {
	// Loads events from all channels, without a target service.
	return loadEvents(clazz, null, maxFetch);
    }

    /**
     * Loads events from the database.
     *
     * @param channelId channel id of events to load
     * @param maxFetch maximum number of retrieved events
     * @return List of events
     * @throws RemoteException if there's problem with data source connection
     */
    public LinkedList<AbstractEvent> loadEvents(Class clazz, Byte channelId, int maxFetch) throws RemoteException {
	LinkedList<AbstractEvent> events = new LinkedList<AbstractEvent>();
	Object[] results = null;
	Set details = null;
	List result = null;
	Query q = null;
	
	try {
	    Session session = HibernateController.getSession();
	    if(channelId == null) {
		// Ordered by id, so each batch starts from the lowest stored id.
		q = session.createQuery("from " + clazz.getName() + " eve order by eve.id");
	    } else {
		q = session.createQuery("from " + clazz.getName() + " eve where eve.channel = :id order by eve.id");
		// The Byte channel is bound as a long parameter.
		q.setLong("id", channelId.byteValue());
	    }
	    // Zero or a negative limit loads every matching row.
	    if(maxFetch > 0)
		q.setMaxResults(maxFetch);
	    
	    result = q.list();
	    
	    for(Iterator i = result.iterator(); i.hasNext(); ) {
		if(channelId == null) {
		    results = ReflectionMethodCache.callMethods(i.next(), methodNames);
		    details = (Set)results[GET_EVENT_DETAILS];
		    // Loads the lazy details collection while the session is open, before makeProperties
		    // reads it.
		    Hibernate.initialize(details);
		    events.add(AbstractEvent.formEvent((String)results[GET_EVENT_CLASS], new EventId((Long)results[GET_EVE_ID]), new ServiceId((Long)results[GET_SERVICE]), null, (Timestamp)results[GET_DATE], makeProperties(details))); 
		} else {
		    results = ReflectionMethodCache.callMethods(i.next(), extMethodNames);
		    details = (Set)results[GET_EVENT_DETAILS];
		    Hibernate.initialize(details);
		    // Only the channel query fills in a target service.
		    events.add(AbstractEvent.formEvent((String)results[GET_EVENT_CLASS], new EventId((Long)results[GET_EVE_ID]), new ServiceId((Long)results[GET_SERVICE]), new ServiceId((Long)results[GET_TARGET_SERVICE]), (Timestamp)results[GET_DATE], makeProperties(details))); 
		}
	    }
	    
	} catch (HibernateException e) {
	    throw new RemoteException("Error while reading events from database", e);
	} catch (Exception e) {
	    logger.fatal("Error calling persistent object method", e);
	    throw new RemoteException("Error calling persistent object method", e);
	}
	return events;
    }
    
    /**
     * Returns Properties object created from the event details set
     * 
     * @param details event details set
     * @return event attributes Properties object
     */
    protected Properties makeProperties(Set details) throws Exception {
	// A null set gives empty attributes.
	if(details == null)
	    return new Properties();
	
	Properties props = new Properties();
	Object[] detailResults = null;  
	Object[] compIdResults = null;  
	
	for(Iterator i = details.iterator(); i.hasNext(); ) {
	    detailResults = ReflectionMethodCache.callMethods(i.next(), detailMethodNames);
	    compIdResults = ReflectionMethodCache.callMethods(detailResults[GET_COMP_ID], compIdMethodNames);
	    // Key comes from the detail's composite id and the value from the detail itself.
	    // Properties.put throws NullPointerException on a null value.
	    props.put(compIdResults[GET_KEY], detailResults[GET_VALUE]);
	}
	return props;
    }
    
    /**
     * Prepares the query string needed for deleting events
     * 
     * @return query string for deleting events
     */
    protected String prepareQueryString(Class clazz) {
	StringBuffer query = new StringBuffer();
	query.append("from ");
	query.append(clazz.getName());
    // The ids are bound later to the named list parameter id_list.
    query.append(" eve where eve.id in (:id_list)");  	
	return query.toString();
    }
    
	/**
     * Deletes supplied known events Ids from database
     * 
     * @param eventIds list of events to be deleted
     * @param clazz persistence class of deleted event
     * @throws RemoteException
     */
    public void deleteEvents(IdList eventIds, Class clazz) throws RemoteException {
	// An empty list returns before any query is built.
	if(eventIds.size() == 0)
	    return;
	List events = null;
	try {
	    Session session = HibernateController.getSession();
	    Query q = session.createQuery(prepareQueryString(clazz)); 
	    // Matching entities are loaded first and then deleted one at a time through the session.
	    events = HibernateController.executeQuery(eventIds.getLongList(), q, "id_list");
	    for(Iterator i = events.iterator(); i.hasNext(); )
		session.delete(i.next());
	} catch (HibernateException e) {
	    throw new RemoteException("Error while deleting events from database", e);
	} catch (Exception e) {
	    logger.fatal("Error calling persistent object method");
		throw new RemoteException("Internal server error", e);
	}
    }
}
