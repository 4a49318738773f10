/*
 * Quartz job that takes the ServiceResolver from the scheduler context and asks it to reconnect
 * its service. Any failure, including a missing context entry, is only logged, so the job itself
 * never fails.
 */
package pl.welrelix.dlibra.service.jobs;

import org.apache.log4j.Logger;
import org.quartz.JobExecutionContext;

import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.service.AbstractServiceFactory;
import pl.welrelix.util.quartz.ObservableJob;

public class ReconnectServiceJob extends ObservableJob
{
	private static final Logger logger = Logger.getLogger(ReconnectServiceJob.class);


	@Override
	protected void executeInternal(JobExecutionContext context)
	{
		try
		{
			final ServiceResolver serviceResolver = (ServiceResolver) context.getScheduler().getContext()
					.get(AbstractServiceFactory.SERVICE_RESOLVER_DATA_ENTRY);
			// If the entry is absent, the resolver is null and the resulting NullPointerException
			// goes to the catch below.
			serviceResolver.reconnectService();
		}
		catch (Exception e)
		{
			logger.error("Error while performing consistency check", e);
		}
	}

}
