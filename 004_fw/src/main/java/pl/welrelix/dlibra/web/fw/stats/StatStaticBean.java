/*
 * Process-wide counters for hits and for per-source ("from") counts, held in static fields and
 * guarded by the class lock. Each getter returns what has built up and resets it, so a call
 * reports only what happened since the previous call.
 */
package pl.welrelix.dlibra.web.fw.stats;

import java.util.HashMap;
import java.util.Map;

public class StatStaticBean {
	protected static long noOfHitsInLastPeriod = 0;

	protected static Map<String, Integer> fromMap = new HashMap<String, Integer>();

	public synchronized static long getNoOfHitsInLastPeriod() {
		long result = StatStaticBean.noOfHitsInLastPeriod;
		StatStaticBean.noOfHitsInLastPeriod = 0;
		return result;
	}

	public synchronized static void incNoOfHitsInLastPeriod() {
		StatStaticBean.noOfHitsInLastPeriod++;
	}

	public synchronized static Map getFromMap() {
		Map result = StatStaticBean.fromMap;
		// The map is swapped for a new one under the lock, so later increments go to the new map
		// and not to the one returned.
		StatStaticBean.fromMap = new HashMap<String, Integer>();
		return result;
	}

	public synchronized static void incFromCounter(String from) {
		Integer count = StatStaticBean.fromMap.get(from);
		// The first hit for a source stores 1. Each later hit stores the previous count plus one.
		if (count == null) {
			count = new Integer(1);
		} else {
			count = new Integer(count.intValue() + 1);
		}
		StatStaticBean.fromMap.put(from, count);
	}
}
