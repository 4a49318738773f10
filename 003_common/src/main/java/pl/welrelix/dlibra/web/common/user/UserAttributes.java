package pl.welrelix.dlibra.web.common.user;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Attribute map of a web user. Values are stored as given and never copied, so copies share the
 * value objects.
 */
public class UserAttributes implements Serializable, Cloneable {
    private static final long serialVersionUID = 5593137935515752714L;

    private Map<String, Object> attributes = new HashMap<String, Object>();

    public UserAttributes()
    {

    }

    public UserAttributes(UserAttributes attrs)
    {
        // Shallow copy: the map is new, but the values are the same objects as in attrs.
        attributes.putAll(attrs.getAttributes());
    }

    private void setAttributes(Map<String, Object> attributes)
    {
        // Makes a new map so that a clone does not share its map with the original.
        this.attributes = new HashMap<String, Object>();
        this.attributes.putAll(attributes);
    }

    public Map<String, Object> getAttributes()
    {
        // Read-only view of the live map. Later set calls show through it.
        return Collections.unmodifiableMap(attributes);
    }

    /**
     * Sets an object in user attributes.
     * 
     * @param key
     * @param value
     * @return the previous value, which should be cast to the appropriate type
     */
    public Object set(String key, Object value)
    {
        return attributes.put(key, value);
    }

    /**
     * Gets a casted object from user attributes.
     * 
     * @param key not null
     */
    public String getString(String key)
    {
        // Throws ClassCastException if the value stored under key is not a String.
        return (String)attributes.get(key);
    }

    public Object get(String key)
    {
        return attributes.get(key);
    }

    @Override
    public UserAttributes clone() throws CloneNotSupportedException
    {
        UserAttributes ua = (UserAttributes)super.clone();
        // super.clone copies the map reference, so the clone gets its own map here.
        ua.setAttributes(getAttributes());
        return ua;
    }

    public boolean hasAttributes()
    {
        if(attributes.size() == 0)
        {
            return false;
        }
        return true;
    }

}
