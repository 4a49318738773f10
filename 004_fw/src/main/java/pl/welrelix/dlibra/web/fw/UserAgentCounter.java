package pl.welrelix.dlibra.web.fw;

import java.util.Date;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Thread Safe
 * 
 */
public class UserAgentCounter
{

	/**
	 * Guarded by the class monitor, since every method that touches it is static synchronized. The
	 * TreeMap keeps agents sorted by name.
	 */
	private static SortedMap<String, Integer> userAgentsMap = new TreeMap<String, Integer>();

	private static final Date startDate = new Date();

	// No instances of this class will be ever created
	private UserAgentCounter()
	{
	}

	/**
	 * Updates number of accesses for given user agent
	 * 
	 * @param userAgent
	 */
	public static synchronized void update( String userAgent )
	{
		// Requests without an agent are not counted. A naturally ordered TreeMap cannot take a
		// null key.
		if ( userAgent == null )
		{
			return;
		}
		Integer agentCount = userAgentsMap.get( userAgent );
		if ( agentCount == null )
		{
			agentCount = 1;
		}
		else
		{
			agentCount = agentCount + 1;
		}
		userAgentsMap.put( userAgent, agentCount );
	}

	/**
	 * Returns map with user agents and number of accesses
	 */
	public static synchronized Map<String, Integer> getUserAgentsStatsMap()
	{
		// we are returning shallow copy here
		return new TreeMap<String, Integer>( userAgentsMap );
	}

	/**
	 * Returns date when this class was initialized
	 */
	public static Date getStartDate()
	{
		return startDate;
	}
}
