/*
 * Holds a user's login, language and e-mail together with named lists of profile elements, of
 * which bookmarks and bulletins are created up front by the no-argument and two-argument
 * constructors. Lists are read and replaced by key, and reading a missing key creates and stores
 * an empty list. The version number lives outside the serialized state and is set by whoever loads
 * the profile; clone copies every element so the copy can be edited independently.
 */
package pl.welrelix.dlibra.web.common.user.profile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.welrelix.dlibra.web.common.user.profile.elements.UserProfileElement;

/**
 * The user profile of the webapp: login, language, e-mail and lists of profile elements
 * (such as bookmarks and bulletins) stored under keys.
 */
public class UserProfile implements UserProfileElement {
    public static final String SECTION_ID = "dlibra:webapp:user";

    public static final String K_USER_BOOKMARKS = "user.bookmarks";

    public static final String K_USER_BULLETINS = "user.bulletins";

    public final static String LANG_FIELD_NAME = "lang";

    public final static String EMAIL_FIELD_NAME = "email";

    protected String login;

    protected String language;

    protected String email;

    /**
     * Each key maps to a mutable list that callers of get receive directly and may change.
     */
    Map<String, List<UserProfileElement>> elements = new HashMap<String, List<UserProfileElement>>();

    /**
     * transient keeps the version out of the XML body; AbstractUserProfileDAO writes it into the
     * surrounding frame instead.
     */
    protected transient long version;

    public UserProfile()
    {
        this.elements.put(K_USER_BOOKMARKS, new ArrayList<UserProfileElement>());
        this.elements.put(K_USER_BULLETINS, new ArrayList<UserProfileElement>());
    }

    public UserProfile(String login, String email)
    {
        this.login = login;
        this.email = email;
        this.elements.put(K_USER_BOOKMARKS, new ArrayList<UserProfileElement>());
        this.elements.put(K_USER_BULLETINS, new ArrayList<UserProfileElement>());
    }

    /**
     * Unlike the other constructors this one registers no lists, so keys appear only through get
     * or the list form of put.
     */
    public UserProfile(String login)
    {
        this.login = login;
    }

    /**
     * Reuses the existing list for the key, clearing it so the value becomes its only element; the
     * key must already have a list, which get can create.
     */
    public void put(String key, UserProfileElement value)
    {
        List<UserProfileElement> elems = this.elements.get(key);
        elems.clear();
        elems.add(value);
        this.elements.put(key, elems);
    }

    /**
     * Stores the given list itself, so the caller's later changes to it show in the profile.
     */
    public void put(String key, List<UserProfileElement> values)
    {
        this.elements.put(key, values);
    }

    public List<UserProfileElement> get(String key)
    {
        // A missing key gets an empty list stored under it, so calling get also makes containsKey
        // true for that key and adds an entry that equals and hashCode see.
        List<UserProfileElement> elems = this.elements.get(key);
        if (elems == null)
        {
            elems = new ArrayList<UserProfileElement>();
            this.elements.put(key, elems);
        }
        return elems;
    }
    
    public boolean containsKey(String key)
    {
    	return this.elements.containsKey(key);
    }

    /**
     * The map view is read-only, but the lists inside it are the live ones.
     */
    public Map<String, List<UserProfileElement>> getElements()
    {
        return Collections.unmodifiableMap(elements);
    }

    void setElements(Map<String, List<UserProfileElement>> elements)
    {
        this.elements = elements;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getLanguage()
    {
        return language;
    }

    public void setLanguage(String language)
    {
        this.language = language;
    }

    public String getLogin()
    {
        return login;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    public long getVersion()
    {
        return version;
    }

    public void setVersion(long version)
    {
        this.version = version;
    }

    @Override
    public synchronized UserProfile clone() throws CloneNotSupportedException
    {
        // super.clone copies login, language, e-mail and version; the map is rebuilt below so the
        // copy shares neither lists nor elements with this profile.
        UserProfile up = (UserProfile)super.clone();

        HashMap<String, List<UserProfileElement>> newElements = new HashMap<String, List<UserProfileElement>>();
        for (Map.Entry<String, List<UserProfileElement>> entry : elements.entrySet())
        {
            List<UserProfileElement> value = entry.getValue();
            List<UserProfileElement> newList = new ArrayList<UserProfileElement>();
            for (UserProfileElement item : value)
            {
                newList.add(item.clone());
            }
            newElements.put(new String(entry.getKey()), newList);
        }
        up.setElements(newElements);
        return up;
    }

    @Override
    public boolean equals(Object element)
    {
        if (element == null)
        {
            return false;
        }

        if (element instanceof UserProfile)
        {
            UserProfile profile = (UserProfile)element;
            boolean equalLang = false;
            if (getLanguage() != null)
            {
                equalLang = getLanguage().equals(profile.getLanguage());
            }
            else
            {
                equalLang = (null == profile.getLanguage());
            }

            boolean equalEmails = false;
            if (getEmail() != null)
            {
                equalEmails = getEmail().equals(profile.getEmail());
            }
            else
            {
                equalEmails = (null == profile.getEmail());
            }
            // Login and version are not compared, so profiles of different users holding the same
            // data are equal.
            return equalEmails && equalLang && getElements().equals(profile.getElements());
        }
        else
        {
            return false;
        }

    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(13, 47).append(getClass()).append(language).append(elements).append(email).toHashCode();
    }

}
