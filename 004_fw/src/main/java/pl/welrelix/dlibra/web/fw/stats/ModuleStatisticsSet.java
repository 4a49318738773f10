/*
 * Collects per-module timing statistics as WeightedDoubleStatistic entries, keyed either by a
 * group id and an element id or by an element id alone. The entries are held in the storage
 * inherited from AbstractStatisticsSet. One shared instance lives in the servlet context and is
 * created on first request by getFromContext. The add methods and setStatistics are synchronized
 * on the instance, so one thread's read, update and store of an entry does not interleave with
 * another's.
 */
package pl.welrelix.dlibra.web.fw.stats;

import java.lang.reflect.InvocationTargetException;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.stats.sets.AbstractStatisticsSet;
import pl.welrelix.dlibra.web.common.stats.sets.WeightedDoubleStatistic;

/**
 * This class represent statistics about using modules.
 * 
 */
public class ModuleStatisticsSet extends AbstractStatisticsSet<WeightedDoubleStatistic>
{

	private static final Logger logger = Logger.getLogger(ModuleStatisticsSet.class);
	
	private static final String S_MODULE_STATISTICS_SET = "S_MODULE_STATISTICS_SET";

	
	/**
	 * Add average elapsed time and increase count of requests.
	 * 
	 */
	public synchronized void addGroupModuleStatisticEntry(String groupId, String elementId, long time)
	{
		// A missing entry starts as a new statistic named after the element id. The updated object
		// is always put back, which is what stores a newly created one.
		WeightedDoubleStatistic stat = this.getGroupEntry(groupId, elementId);
		if (stat == null)
			stat = new WeightedDoubleStatistic(elementId);
		stat.updateStatistics(time);
		this.putGroupEntry(groupId, elementId, stat);
	}
	
	/**
	 * Add average elapsed time and increase count of requests.
	 * 
	 */
	public synchronized void addSingleModuleStatisticEntry(String elementId, long time)
	{
		// Same lookup, create and store steps as the grouped variant, but keyed by the element id
		// alone.
		WeightedDoubleStatistic stat = this.getSingleEntry(elementId);
		if (stat == null)
			stat = new WeightedDoubleStatistic(elementId);
		stat.updateStatistics(time);
		this.putSingleEntry(elementId, stat);
	}

	@Override
	public synchronized void setStatistics(String modulesStatistics)
	{
		try
		{
			// Restores entries from a string by passing the statistic class to the inherited
			// reflective loader. Each reflection failure is only logged and never rethrown to the
			// caller.
			setStatistics(modulesStatistics, WeightedDoubleStatistic.class);
		}
		catch (NoSuchMethodException e)
		{
			logger.error(e.getMessage(), e);
		}
		catch (InvocationTargetException e)
		{
			logger.error(e.getMessage(), e);
		}
		catch (IllegalAccessException e)
		{
			logger.error(e.getMessage(), e);
		}
		catch (InstantiationException e)
		{
			logger.error(e.getMessage(), e);
		}
	}

	
	public static ModuleStatisticsSet getFromContext(ServletContext context)
	{
	    // Locking on the context makes the check and the creation one step. Concurrent first
	    // callers therefore share one stored instance instead of each creating their own.
	    synchronized (context)
	    {
		    ModuleStatisticsSet set = (ModuleStatisticsSet) context.getAttribute(S_MODULE_STATISTICS_SET);
		    if (set == null)
		    {
		    	set = new ModuleStatisticsSet();
		    	context.setAttribute(S_MODULE_STATISTICS_SET,set);
		    }
		    return set;
	    }
	}
}
