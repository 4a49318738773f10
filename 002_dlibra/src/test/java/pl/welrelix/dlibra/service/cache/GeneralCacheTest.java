package pl.welrelix.dlibra.service.cache;

import static org.junit.Assert.assertEquals;

import java.io.File;

import net.sf.ehcache.Element;

import org.junit.Test;

/**
 * A cache user initialised from its configuration file, as a server does before anything else
 * creates ehcache's CacheManager.
 */
public class GeneralCacheTest extends GeneralCache
{
	@Test
	public void configuredCacheKeepsValuesByKey() throws Exception
	{
		initialize(new File(getClass().getResource("/test-ehcache.xml").toURI()).getPath());
		cacheManager.getCache("names").put(new Element(7L, "seven"));
		assertEquals("seven", cacheManager.getCache("names").get(7L).getObjectValue());
	}
}
