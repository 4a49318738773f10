package pl.welrelix.dlibra.web.common.user.profile;

import java.util.Date;

/**
 * Keeps the last request time and the last modification time of a user profile.
 */
public class UserProfileTimestamp {
    // last remembered time that a user profile was requested
    private long lastRequestTime;

    // last time the user profile was modified
    private long lastModificationTime;

    /**
     * Both times are in milliseconds since the epoch. The two calls may differ by a millisecond.
     */
    public UserProfileTimestamp()
    {
        lastRequestTime = getNow();
        lastModificationTime = getNow();
    }

    public long getLastRequestTime()
    {
        return lastRequestTime;
    }

    /**
     * requestTTL is in milliseconds and the bound is inclusive. With a request at t and TTL 5000,
     * it is still alive at t+5000.
     */
    public boolean isRequestAlive(long requestTTL)
    {
        return (getNow() - lastRequestTime) <= requestTTL;
    }

    public UserProfileTimestamp updateLastModificationTime()
    {
        this.lastModificationTime = getNow();
        return this;
    }

    public UserProfileTimestamp updateLastRequest()
    {
        this.lastRequestTime = getNow();
        return this;
    }

    public long getModificationTime()
    {
        return lastModificationTime;
    }

    private long getNow()
    {
        return new Date().getTime();

    }
}
