// Stand-in for the event manager "em", a server program of the product that is not available;
// written from the library's callers: it keeps the matchers the services register and the events
// pushed to it, and counts them. It does not pass the events on to the consumers.
package pl.welrelix.dlibra.standin;

import java.rmi.RemoteException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import java.util.stream.Collectors;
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
 * The "em" service. A consumer is the logged service that registers its matcher; an event is
 * counted in the channel of every consumer whose matcher accepts it.
 */
public class EventManagerStandIn extends AbstractService<ServiceResolver> implements EventManager {

	private static final Logger logger = Logger.getLogger(EventManagerStandIn.class);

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
		Map<Byte, Integer> counts = new HashMap<Byte, Integer>();
		events(eventClass).forEach(e -> channels(e).forEach(c -> counts.merge(c, 1, Integer::sum)));
		return counts;
	}

	public Map<String, Integer> getEventCountsByClass() {
		return countBy(kept.events.stream(), e -> e.getClass().getName());
	}

	public Map<Byte, Map<String, Integer>> getEventCountsByClassForChannels() {
		Map<Byte, Map<String, Integer>> counts = new HashMap<Byte, Map<String, Integer>>();
		for (AbstractEvent e : kept.events)
			channels(e).forEach(c -> counts.computeIfAbsent(c, k -> new HashMap<String, Integer>())
					.merge(e.getClass().getName(), 1, Integer::sum));
		return counts;
	}

	public Date getOldestEventDate(Class<?> eventClass) {
		return events(eventClass).map(e -> (Date) e.getTimestamp()).min(Comparator.naturalOrder()).orElse(null);
	}

	public Map<Byte, Date> getOldestEventDateForChannels(Class<?> eventClass) {
		Map<Byte, Date> oldest = new HashMap<Byte, Date>();
		events(eventClass).forEach(e -> channels(e).forEach(
				c -> oldest.merge(c, e.getTimestamp(), (a, b) -> a.before(b) ? a : b)));
		return oldest;
	}

	public Map<String, Integer> getEventCountsByDetail(String detailName) {
		return countBy(kept.events.stream().filter(e -> e.getProperty(detailName) != null),
				e -> e.getProperty(detailName));
	}

	public List<AbstractEvent> getEventsWithProperties(Map<String, String> map) {
		return kept.events.stream().filter(e -> map.entrySet().stream()
				.allMatch(p -> p.getValue().equals(e.getProperty(p.getKey())))).collect(Collectors.toList());
	}

	public Byte[] getChannelsIds() {
		return kept.events.stream().flatMap(this::channels).distinct().toArray(Byte[]::new);
	}

	public void setJobManager(JobManager jobManager) {
		throw new UnsupportedOperationException("The stand-in schedules no jobs.");
	}

	private Stream<AbstractEvent> events(Class<?> eventClass) {
		return kept.events.stream().filter(eventClass::isInstance);
	}

	private Stream<Byte> channels(AbstractEvent event) {
		return kept.consumers.values().stream().filter(m -> m.matchEvent(event)).map(EventMatcher::getChannelNo)
				.distinct();
	}

	private static Map<String, Integer> countBy(Stream<AbstractEvent> events,
			Function<AbstractEvent, String> key) {
		return events.collect(Collectors.toMap(key, e -> 1, Integer::sum));
	}
}
