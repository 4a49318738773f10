/*
 * Declares the remote event manager. As an EventConsumer it receives event arrays through push,
 * clients register an EventMatcher to choose the events they get, and the other methods report
 * stored events by class, detail or channel.
 */
package pl.welrelix.dlibra.event;

import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.Service;
import pl.welrelix.dlibra.service.ServiceType;
import pl.welrelix.util.quartz.JobManager;

/**
 * Interface of EventManager service accepting events and passing them to all registered event consumers.
 */
public interface EventManager extends EventConsumer, Service {

    /**
     * String representation of event manager type.
     */
    public static final String SERVICE_TYPE_STRING = "em";

    /**
     * Built from SERVICE_TYPE_STRING, so both constants name the same type.
     */
    public static final ServiceType SERVICE_TYPE = new ServiceType(SERVICE_TYPE_STRING);
    
    /**
     * The matcher decides which events are delivered, and its getChannelNo value names the channel
     * it takes events from.
     */
    public void registerConsumer(EventMatcher matcher) throws RemoteException, IllegalArgumentException;
    public void unregisterConsumer() throws RemoteException;

    public int getNoOfEvents(Class<?> eventClass)           throws RemoteException, DLibraException;
    /**
     * Map keys are channel numbers, of the same Byte type as EventMatcher.getChannelNo and
     * getChannelsIds.
     */
    public Map<Byte, Integer> getNoOfEventsForChannels(Class<?> eventClass)throws RemoteException, DLibraException;
    public Map<String, Integer> getEventCountsByClass()     throws RemoteException, DLibraException;
    public Map<Byte, Map<String, Integer>> getEventCountsByClassForChannels()
        throws RemoteException, DLibraException;
    /**
     * Per-class queries take a Class object, while the counts-by-class maps are keyed by class
     * name strings.
     */
    public Date getOldestEventDate(Class<?> eventClass)     throws RemoteException, DLibraException;
    public Map<Byte, Date> getOldestEventDateForChannels(Class<?> eventClass) 
        throws RemoteException, DLibraException;
    public Map<String, Integer> getEventCountsByDetail(String detailName)
        throws RemoteException, DLibraException;
    public List<AbstractEvent> getEventsWithProperties(Map<String, String> map) 
        throws RemoteException, DLibraException;
    
    /** Method returns an array of ids of channels with stored events. */
    public Byte[] getChannelsIds()                          
        throws RemoteException, DLibraException;
   
    public void setJobManager(JobManager jobManager)        throws RemoteException;
}
