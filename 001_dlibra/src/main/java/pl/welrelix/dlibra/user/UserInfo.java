/*
 * Carries a user's display data: it adds a name, an expiration date and a lock flag to the ID,
 * login and type that the ActorInfo superclass keeps, all set once in the constructor.
 */
package pl.welrelix.dlibra.user;

import java.util.Date;

/**
 * Represents information about user to show on web.
 * 
 */
public class UserInfo extends ActorInfo
{
    private final String name;
    private final Date expiration;
    private final boolean isLocked;

    public UserInfo(UserId userId, String login, String name, Integer type, Date expiration, boolean isLocked)
    {
        super(userId, login, type);
        this.name = name;
        this.expiration = expiration;
        this.isLocked = isLocked;
    }

    @Override
    public UserId getId()
    {
        // The cast relies on ActorInfo's ID being the UserId that the constructor passes to super.
        return (UserId) super.getId();
    }

    public String getName()
    {
        return name;
    }

    public Date getExpiration()
    {
        return expiration;
    }

    public boolean isLocked()
    {
        return isLocked;
    }

}
