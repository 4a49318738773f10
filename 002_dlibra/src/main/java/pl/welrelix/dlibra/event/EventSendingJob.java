/*
 * Quartz job that drains stored events of one persistent class to the event manager. Each pass
 * loads up to the fetch size in id order, pushes the events in slices of the send size, and
 * deletes each slice in its own transaction right after its push. Passes repeat while a full fetch
 * comes back. Any exception is logged and the open transaction rolled back.
 */
package pl.welrelix.dlibra.event;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.SchedulerContext;

import pl.welrelix.dlibra.db.HibernateController;
import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;
import pl.welrelix.dlibra.service.util.IdList;
import pl.welrelix.util.quartz.ObservableJob;

/**
 * Job responsible for sending events from database. Events are fetched and sent
 * in batches sized by the "event.sending.maxArrayFetchSize" and
 * "event.sending.maxArraySendSize" properties.
 * 
 */

public class EventSendingJob extends ObservableJob {

	private static final String SERVICE_PARAM_EVENT_MAX_ARRAY_FETCH_SIZE = "event.sending.maxArrayFetchSize";

	private static final String SERVICE_PARAM_EVENT_MAX_ARRAY_SEND_SIZE = "event.sending.maxArraySendSize";
	public static final String DB_EVENT_CLASS_DATA_ENTRY = "DB_EVENT_CLASS_DATA_ENTRY";
	private static final Logger logger = Logger.getLogger(EventSendingJob.class);

	/**
	 * Deletes events contained in the provided events list.
	 * 
	 * @param events
	 *            list of events to be deleted
	 * @throws RemoteException
	 */
	private void deleteEvents(List<AbstractEvent> events, Class dbEventClass) throws RemoteException {
		// Collects the ids of the pushed events; the delete runs inside the transaction the caller
		// opened.
		IdList eventIds = new IdList(events.size(), EventId.class);
		for (AbstractEvent event : events) {
			eventIds.add(event.getId());
		}
                EventStorer.getInstance().deleteEvents(eventIds, dbEventClass);
	}

	@Override
	protected void executeInternal(JobExecutionContext context) {
		JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
		// Persistent event class, used as the session key and as the entity that is queried and
		// deleted.
		Class dbEventClass = (Class) jobDataMap.get(DB_EVENT_CLASS_DATA_ENTRY);

		try {
			SchedulerContext sc = context.getScheduler().getContext();
			ServiceConfigurationBean bean = (ServiceConfigurationBean) sc
					.get(ServiceConfigurationBean.class.getSimpleName());
			ServiceResolver serviceResolver = (ServiceResolver) sc.get(ServiceResolver.class
					.getSimpleName());
			// Opens the session for dbEventClass before any loading; it is closed when the run ends,
			// after every batch has been handled or after a failure.
			HibernateController.getSession(dbEventClass);
			EventManager eventManager = serviceResolver.getEventManager(null);

			int size = 0;
			int allSize = 0;

			List<AbstractEvent> allEvents = null;

			int maxArraySendSize = bean.getPropertyInt(SERVICE_PARAM_EVENT_MAX_ARRAY_SEND_SIZE);
			int maxArrayFetchSize = bean.getPropertyInt(SERVICE_PARAM_EVENT_MAX_ARRAY_FETCH_SIZE);

			do {
				HibernateController.beginTransaction();
				// A fetch size of zero or less loads every stored event into one list.
				allEvents = EventStorer.getInstance().loadEvents(dbEventClass, maxArrayFetchSize);
				HibernateController.commitTransaction();
				allSize = allEvents.size();
				// Stops at the first slice shorter than the send size; with 200 loaded and a send
				// size of 100, the third slice is empty and ends the loop.
				do {
					// The slice is copied because removeAll below changes allEvents, which would
					// invalidate a subList view.
					List<AbstractEvent> events = new ArrayList<AbstractEvent>(allEvents.subList(0,
							(maxArraySendSize > allEvents.size() ? allEvents.size()
									: maxArraySendSize)));
					size = events.size();

					if (size > 0) {
						// Push comes before delete, so a failed push leaves the events stored for
						// the next run.
						eventManager.push(events.toArray(new AbstractEvent[size]));
						HibernateController.beginTransaction();
						deleteEvents(events, dbEventClass);
						HibernateController.commitTransaction();
						// AbstractEvent does not override equals, so this removes exactly the
						// pushed objects.
						allEvents.removeAll(events);
					}
				} while (size == maxArraySendSize);
			} while (allSize == maxArrayFetchSize);
		} catch (Exception e) {
			try {
				logger.error("Error while sending events!", e);
				// Deletes committed in earlier transactions are kept.
				HibernateController.rollbackTransaction(e);
			} catch (Exception e1) {
				logger.error("Error while rollbacking events sending!", e1);
			}
		} finally {
			HibernateController.closeSession(dbEventClass);
		}
	}

}
