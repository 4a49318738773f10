/*
 * A plain holder for one node's content settings: a name, a default-values file name, a migration
 * class name and the migration Properties.
 */
package pl.welrelix.dlibra.web.fw.resources.jcr;

import java.util.Properties;

public class NodeContentInfo
{
    private String name;

    private String defaultValuesFile;

    private String migrationClass;

    private Properties migrationProperties;

    public String getDefaultValuesFile()
    {
        return defaultValuesFile;
    }

    public void setDefaultValuesFile(String defaultValuesFile)
    {
        this.defaultValuesFile = defaultValuesFile;
    }

    public String getMigrationClass()
    {
        return migrationClass;
    }

    public void setMigrationClass(String migrationClass)
    {
        this.migrationClass = migrationClass;
    }

    public Properties getMigrationProperties()
    {
        // This never returns null. When nothing was set, a new empty Properties is returned on
        // each call, so changes made to it are not kept.
        if (this.migrationProperties == null)
            return new Properties();
        return migrationProperties;
    }

    public void setMigrationProperties(Properties properties)
    {
        this.migrationProperties = properties;
    }

    public String getName()
    {
        return name;
    }

    /**
     * The setter for name is called setId; whatever is passed here is what getName returns.
     */
    public void setId(String name)
    {
        this.name = name;
    }

}
