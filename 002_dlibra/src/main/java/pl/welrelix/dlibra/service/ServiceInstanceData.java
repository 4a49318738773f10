package pl.welrelix.dlibra.service;

import java.util.Hashtable;

import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;
import pl.welrelix.dlibra.user.UserId;

/**
 * due to the heterogenic nature of the DLibra server, the ServiceInstanceData
 * was conceived to standardize the common communication to the baseService
 * layer from the service modules.
 * 
 * Collecting all the info in a SessionInstanceData the baseService uses,
 * the direct dependencies between the service and the server should be 
 * minimized.
 */
public class ServiceInstanceData<T extends ServiceResolver> 
{
    /**
     * Hashtable is synchronized and rejects nulls, so set with a null key or value throws
     * NullPointerException.
     */
    private Hashtable<String, Object> properties = new Hashtable<String, Object>();

    private ServiceConfigurationBean serviceConf = null;  

	private ServiceId loggedServiceId;
	
	private T serviceResolver = null;
	
	private UserId userId = null;
	
    /**
     * All four references are stored as given; none is checked for null.
     */
    public ServiceInstanceData(UserId userId, ServiceConfigurationBean sc, ServiceId loggedServiceId, T sr)
    {
        this.userId = userId;
        this.serviceConf = sc;
        this.loggedServiceId = loggedServiceId;
        this.serviceResolver = sr;
    }
    
    public ServiceId getLoggedServiceId()
    {
        return loggedServiceId;
    }
    
    public ServiceConfigurationBean getServiceConfigurationBean()
    {
        return serviceConf;
    }

    public T getServiceResolver()
    {
        return serviceResolver;
    }
    
    public UserId getUserId()
    {
        return this.userId;
    }

    /**
     * Extracts a stored value with a given key.
     * 
     * @param key - key to identify the desired value.
     * @return An object saved in this instance under the given key. 
     */
    public Object get(String key)
    {
        // Returns null for an unknown key. A null key throws NullPointerException.
        return properties.get(key);
    }
    
    /**
     * Saves a property under a given key
     * 
     * @param key identifier used to retrieve the value
     * @param value values to be stored
     */
    protected void set(String key, Object value)
    {
        // set is protected, so only subclasses and classes in this package can store values, while
        // anyone can read them.
        properties.put(key, value);
    }
}
