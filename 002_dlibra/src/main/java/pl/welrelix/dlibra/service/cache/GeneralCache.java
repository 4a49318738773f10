package pl.welrelix.dlibra.service.cache;

import net.sf.ehcache.CacheException;
import net.sf.ehcache.CacheManager;

/**
 * this is the base class for objects that want to use cache
 * mechanism using the net.sf.ehcache
 */
public class GeneralCache
{
    protected static CacheManager cacheManager;

    /**
     * to prevent multi threaded instances of CacheManager
     * 
     * @param configFile
     */
    public static void initialize(String configFile)
    {
        // Locks on CacheManager.class so concurrent calls create managers one at a time. Each call
        // replaces the shared cacheManager.
        synchronized (CacheManager.class)
        {
            try
            {
                cacheManager = CacheManager.create(configFile);
            }
            catch (CacheException e)
            {
                throw new RuntimeException("Error while configuring cache!", e);
            }
        }
    }
}
