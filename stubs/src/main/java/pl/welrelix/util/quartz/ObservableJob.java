// Replacement of the maker's general library, written from its callers.
package pl.welrelix.util.quartz;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.StatefulJob;

/**
 * Base of the scheduled jobs: a stateful job (its data map is kept between runs and it
 * never runs twice at once) whose start, end and failure are logged.
 */
public abstract class ObservableJob implements StatefulJob
{
	private static final Logger logger = Logger.getLogger(ObservableJob.class);

	public void execute(JobExecutionContext context) throws JobExecutionException
	{
		String name = context.getJobDetail().getFullName();
		logger.debug("Job " + name + " started");
		try
		{
			executeInternal(context);
			logger.debug("Job " + name + " finished");
		}
		catch (JobExecutionException | RuntimeException e)
		{
			logger.error("Job " + name + " failed", e);
			throw e;
		}
	}

	protected abstract void executeInternal(JobExecutionContext context) throws JobExecutionException;
}
