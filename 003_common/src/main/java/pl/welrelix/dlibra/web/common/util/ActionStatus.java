package pl.welrelix.dlibra.web.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Map-like class containing information about status of any action. Any action
 * can return information about success or failure with preferred set of
 * additional objects
 */
public class ActionStatus {
    /** If action was successful - default: false */
    private boolean success = false;

    /** Action status message - default: "" */
    private String message = "";

    /** Additional objects */
    private Map<String, Object> objects = new HashMap<String, Object>();


    /**
     * Constructor with default success attribute (false)
     * 
     * @param message
     *            - Action status message
     */
    public ActionStatus(String message) {
        // success keeps its default of false, so this constructor reports a failure.
        this.message = message;
    }


    /**
     * Constructor
     * 
     * @param success
     *            - If action was successful
     * @param message
     *            - Action status message
     */
    public ActionStatus(boolean success, String message) {
        this.message = message;
        this.success = success;
    }


    /**
     * Constructor for ActualStatus without message
     * 
     * @param success
     *            - If action was successful
     */
    public ActionStatus(boolean success) {
        // message keeps its default of "" rather than null.
        this.success = success;
    }


    /**
     * @return if action was successful
     */
    public boolean isSuccess() {
        return success;
    }


    /**
     * Set if action was successful
     * 
     * @param success
     *            - If action was successful
     * @return ActionStatus
     */
    public ActionStatus setSuccess(boolean success) {
        // Returns this so calls chain, e.g. new ActionStatus(true).set("id", x).setMessage("ok").
        this.success = success;
        return this;
    }


    /**
     * @return Action status message
     */
    public String getMessage() {
        return message;
    }


    /**
     * @param key  the key of the wanted object
     * @return Wanted object or null if the object for this key doesn't exist
     */
    public Object get(String key) {
        // Also returns null for a key that was set with a null value, since HashMap stores nulls.
        return objects.get(key);
    }


    /**
     * Set for key object
     * 
     * @param key
     * @param value
     * @return ActionStatus
     */
    public ActionStatus set(String key, Object value) {
        // A second call with the same key replaces the earlier value.
        objects.put(key, value);
        return this;
    }


    /**
     * Set Action status message
     * 
     * @param message
     * @return ActionStatus
     */
    public ActionStatus setMessage(String message) {
        this.message = message;
        return this;
    }


    @Override
    public String toString() {
        // Returns the message as set, so it is null after setMessage(null).
        return message;
    }
}
