package pl.welrelix.dlibra.web.common.pages;

import java.util.Properties;

/**
 * Configuration of one module read from the modules file: the class name, the instance id (null
 * for the default configuration) and the properties.
 */
public class ModuleInfo {

    private String name;

    private String instanceId;

    private Properties properties = new Properties();


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public String getInstanceId() {
        return instanceId;
    }


    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }


    public Properties getProperties() {
        return properties;
    }


    public void addProperty(String name, String value) {
        properties.setProperty(name, value);
    }

}
