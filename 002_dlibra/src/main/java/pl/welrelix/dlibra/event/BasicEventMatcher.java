package pl.welrelix.dlibra.event;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Matcher class base on event class. Simply accepts event if it is possible to cast this even to at least one of classes supplied in constructor.
 * 
 */
public class BasicEventMatcher implements EventMatcher {


    private static final long serialVersionUID = 4145709713590566540L;
    private Set<Class> acceptableEventClasses = new HashSet<Class>();
    /**
     * Channel 0 until setChannelNo is called.
     */
    private Byte channelNo = 0;

    /**
     * Constructs BasicEventMatcher object basing on input event classes
     * 
     * @param acceptableEventClasses
     *            Classes of accepted events
     */
    public BasicEventMatcher(Class[] acceptableEventClasses) {
	// A null array leaves the set empty, so every event is then rejected.
	if (acceptableEventClasses != null) {
	    for (int i = 0; i < acceptableEventClasses.length; i++) {
		Class clazz = acceptableEventClasses[i];
		// Every class is checked before any is added, so one bad entry leaves the matcher empty. A
		// null element throws NullPointerException.
		if (!AbstractEvent.class.isAssignableFrom(clazz)) {
		    throw new IllegalArgumentException("Only subclasses of AbstractEvent can be used!");
		}
	    }
	    this.acceptableEventClasses.addAll(Arrays.asList(acceptableEventClasses));
	}
    }

    /**
     * Checks if the input event type is accepted.
     * 
     * @return true if the event is accepted.
     */
    public boolean matchEvent(AbstractEvent event) {
	Class eventClass;
	for (Iterator iter = acceptableEventClasses.iterator(); iter.hasNext();) {
	    eventClass = (Class) iter.next();
	    // isInstance also accepts subclasses; a null event matches nothing.
	    if (eventClass.isInstance(event)) {
		return true;
	    }
	}
	return false;
    }

    /* (non-Javadoc)
     * @see pl.welrelix.dlibra.event.EventMatcher#getChannelNo()
     */
    public Byte getChannelNo() {
        return channelNo;
    }

    /* (non-Javadoc)
     * @see pl.welrelix.dlibra.event.EventMatcher#setChannelNo(java.lang.Byte)
     */
    public void setChannelNo(Byte channelNo) {
        this.channelNo = channelNo;
    }

}
