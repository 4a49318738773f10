// Replacement of the maker's general library, written from its callers.
package pl.welrelix.util.quartz;

import java.util.Map;
import java.util.Properties;

import org.quartz.JobDetail;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

/**
 * A Quartz scheduler made from the given properties.
 */
public class JobManager
{
	private final Scheduler scheduler;

	public JobManager(Properties quartzProps) throws SchedulerException
	{
		scheduler = new StdSchedulerFactory(quartzProps).getScheduler();
	}

	public void addToSchedulerContext(Map<String, Object> entries) throws SchedulerException
	{
		scheduler.getContext().putAll(entries);
	}

	public void scheduleJob(JobDetail jobDetail, Trigger trigger) throws SchedulerException
	{
		scheduler.scheduleJob(jobDetail, trigger);
	}

	public void startScheduler() throws SchedulerException
	{
		scheduler.start();
	}

	/**
	 * Shuts the scheduler down, waiting for the running jobs to end.
	 */
	public void stopAll() throws SchedulerException
	{
		scheduler.shutdown(true);
	}
}
