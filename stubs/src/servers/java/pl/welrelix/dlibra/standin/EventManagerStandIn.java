// Stand-in for the event manager "em", a server program of the product that is not available;
// written from the library's callers: it keeps the matchers the services register and the events
// pushed to it, and counts them. It does not pass the events on to the consumers.
package pl.welrelix.dlibra.standin;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.event.AbstractEvent;
import pl.welrelix.dlibra.event.EventManager;
import pl.welrelix.dlibra.event.EventMatcher;
import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.service.AbstractService;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.util.quartz.JobManager;

/**
 * The "em" service. A consumer is the logged service that registers its matcher.
 */
public class EventManagerStandIn extends AbstractService<ServiceResolver> implements EventManager {

	private static final Logger logger = Logger.getLogger(EventManagerStandIn.class);

	private static final String NOT_CALLED = "The library does not call this: the stand-in leaves it out.";

	/**
	 * What "em" keeps, shared by the instances of one factory.
	 */
	public static class Events {
		final Map<ServiceId, EventMatcher> consumers = new ConcurrentHashMap<ServiceId, EventMatcher>();

		final List<AbstractEvent> events = new CopyOnWriteArrayList<AbstractEvent>();
	}

	private Events kept;

	public EventManagerStandIn() throws RemoteException {
	}

	void setEvents(Events kept) {
		this.kept = kept;
	}

	public void registerConsumer(EventMatcher matcher) {
		if (loggedServiceInfo == null)
			throw new IllegalArgumentException("Only a logged service can register as a consumer!");
		kept.consumers.put(loggedServiceInfo.getId(), matcher);
		logger.info("Consumer registered: " + loggedServiceInfo + ", channel " + matcher.getChannelNo());
	}

	public void unregisterConsumer() {
		if (loggedServiceInfo != null)
			kept.consumers.remove(loggedServiceInfo.getId());
	}

	@Override
	protected void pushLocal(AbstractEvent[] events) {
		kept.events.addAll(Arrays.asList(events));
		logger.info(events.length + " events pushed by " + loggedServiceInfo);
	}

	public int getNoOfEvents(Class<?> eventClass) {
		return (int) events(eventClass).count();
	}

	public Map<Byte, Integer> getNoOfEventsForChannels(Class<?> eventClass) {
		throw new UnsupportedOperationException(NOT_CALLED);
	}

	public Map<String, Integer> getEventCountsByClass() {
		throw new UnsupportedOperationException(NOT_CALLED);
	}

	public Map<Byte, Map<String, Integer>> getEventCountsByClassForChannels() {
		throw new UnsupportedOperationException(NOT_CALLED);
	}

	public Date getOldestEventDate(Class<?> eventClass) {
		throw new UnsupportedOperationException(NOT_CALLED);
	}

	public Map<Byte, Date> getOldestEventDateForChannels(Class<?> eventClass) {
		throw new UnsupportedOperationException(NOT_CALLED);
	}

	public Map<String, Integer> getEventCountsByDetail(String detailName) {
		throw new UnsupportedOperationException(NOT_CALLED);
	}

	public List<AbstractEvent> getEventsWithProperties(Map<String, String> map) {
		throw new UnsupportedOperationException(NOT_CALLED);
	}

	public Byte[] getChannelsIds() {
		throw new UnsupportedOperationException(NOT_CALLED);
	}

	public void setJobManager(JobManager jobManager) {
		throw new UnsupportedOperationException(NOT_CALLED);
	}

	private Stream<AbstractEvent> events(Class<?> eventClass) {
		return kept.events.stream().filter(eventClass::isInstance);
	}
}
