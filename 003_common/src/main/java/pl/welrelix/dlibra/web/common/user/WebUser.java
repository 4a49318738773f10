/*
 * Holds the identity of a web user: a login fixed at construction plus a profile provider address,
 * identity provider, logout redirect and an attribute bag, set by the constructor or the setters.
 * Two users are equal when both login and identity provider match, compared null-safely, so the
 * same login coming from two identity providers gives two distinct users.
 */
package pl.welrelix.dlibra.web.common.user;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class WebUser {
    /**
     * Every new user starts with this type; setType can replace it later.
     */
    public static final Integer DEFAULT_USER_TYPE = new Integer(8);

    public static final String EMAIL_ATTRIBUTE_KEY = "email";

    public static final String USER_GROUPS_ATTRIBUTE_KEY = "groups";

    protected final String login;

    protected Integer type;

    protected String userPPAddress;

    protected String identityProvider;

    protected String logoutRedirect;
    
    /** 
     * WARNING: map may contain sensitive data, handle WebUser objects with caution
     */
    protected UserAttributes attributes;

    /**
     * The attributes object is stored by reference, not copied, so later changes made through it
     * are visible here.
     */
    public WebUser(String login, String profileProvider, String identityProvider, String logoutRedirect, UserAttributes attributes)
    {
        this.login = login;
        this.type = DEFAULT_USER_TYPE;
        this.attributes = attributes;
        this.userPPAddress = profileProvider;
        this.identityProvider = identityProvider;
        this.logoutRedirect = logoutRedirect;
    }

    @Override
    public boolean equals(Object user)
    {
        if (user == null)
        {
            return false;
        }

        if (user instanceof WebUser)
        {
            WebUser other = (WebUser)user;
            // ObjectUtils.equals treats two nulls as equal, so two users with null login and null
            // identity provider compare equal; type, attributes and addresses are ignored.
            return ObjectUtils.equals(other.getLogin(), login) && ObjectUtils.equals(other.getIdentityProvider(), identityProvider);
        }
        else
        {
            return false;
        }

    }

    @Override
    public int hashCode()
    {
        // Built from the runtime class, login and identity provider; attributes and type take no
        // part.
        return new HashCodeBuilder(13, 47).append(getClass()).append(login).append(identityProvider).toHashCode();
    }

    public String getLogin()
    {
        return login;
    }

    public Integer getType()
    {
        return type;
    }

    public void setType(Integer type)
    {
        this.type = type;
    }

    /**
     * Returns the same field as getUserPPAddress.
     */
    public String getPpAddress()
    {
        return userPPAddress;
    }

    public String getIdentityProvider()
    {
        return identityProvider;
    }

    public UserAttributes getAttributes()
    {
        return attributes;
    }

    public String getUserPPAddress()
    {
        return userPPAddress;
    }

    public void setUserPPAddress(String userPPAddress)
    {
        this.userPPAddress = userPPAddress;
    }

    public void setAttributes(UserAttributes attributes)
    {
        this.attributes = attributes;
    }

    public void setIdentityProvider(String identityProvider)
    {
        this.identityProvider = identityProvider;
    }

    public String getLogoutRedirect()
    {
        return logoutRedirect;
    }


}
