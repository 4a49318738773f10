/*
 * Quartz job that keeps an event manager connection alive. It calls test on the manager held in
 * the job data map. On any exception, including the NullPointerException from a missing manager,
 * it gets a manager from the ServiceResolver in the scheduler context, registers the stored
 * matcher with it and saves the manager back for the next run. A failed reconnect is only logged
 * and left to the next scheduled run.
 */
package pl.welrelix.dlibra.event;

import org.apache.log4j.Logger;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.SchedulerContext;

import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.util.quartz.ObservableJob;

/**
 * Job class periodically checking the connection to the {@link EventManager}
 * and reconnecting (registering the event matcher again) when it is unavailable.
 * 
 */

public class EventRegisteringJob extends ObservableJob {

	private static final Logger logger = Logger.getLogger(EventRegisteringJob.class);

	/**
	 * Whoever schedules the job must put the matcher here, since the job only reads it.
	 */
	public static final String EVENT_MATCHER_DATA_ENTRY = "EVENT_MATCHER_DATA_ENTRY";

	/**
	 * Written only by this job, after a successful reconnect.
	 */
	private static final String EVENT_MANAGER_DATA_ENTRY = "EVENT_MANAGER_DATA_ENTRY";

	protected void executeInternal(JobExecutionContext context) {
		JobDataMap jobDataMap = context.getJobDetail().getJobDataMap();
		EventManager eventManager = (EventManager) jobDataMap.get(EVENT_MANAGER_DATA_ENTRY);
		EventMatcher eventMatcher = (EventMatcher) jobDataMap
				.get(EVENT_MATCHER_DATA_ENTRY);
		ServiceResolver serviceResolver = null;
		try {
			SchedulerContext sc = context.getScheduler().getContext();
			serviceResolver = (ServiceResolver) sc.get(ServiceResolver.class.getSimpleName());
			//check server availability
			eventManager.test();
		} catch (Exception e) {
			// A missing manager is logged at debug level only, while any other failure is logged
			// as an error.
			if (eventManager == null) {
				if (logger.isDebugEnabled()) {
					logger.debug("Event manager is null. Reconnecting...");
				}
			} else {
				logger.error("Error occured during periodic event manager check. Error type: "
						+ e.getClass().getName()
						+ ". Error message: "
						+ e.getMessage()
						+ ". Reconnecting...");
			}
			// connect
			try {
				eventManager = serviceResolver.getEventManager(null);
				eventManager.registerConsumer(eventMatcher);
				jobDataMap.put(EVENT_MANAGER_DATA_ENTRY, eventManager);
				if (logger.isDebugEnabled()) {
					logger.debug("Event manager reconnection succesfull");
				}
			} catch (Exception e1) {
				// Only the local variable is cleared; the job data still holds the previous
				// manager, which the next run tests again.
				eventManager = null;
				logger.error("Error occured during event reconnection. Error type: "
						+ e1.getClass().getName()
						+ ". Error message: "
						+ e1.getMessage()
						+ ". Sleeping before next try", e1);
			}
		}

	}

}
