/*
 * Runs a set of data migrations described by a map from a migrator class name to the Properties
 * for that class. For each entry, it builds the class by reflection through its public constructor
 * that takes Properties. It then asks the migrator whether a migration is needed and, if so,
 * prepares it and then runs it.
 */
package pl.welrelix.dlibra.web.fw.resources.jcr;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import pl.welrelix.dlibra.web.common.util.jcr.Migrator;

public class MigrateValues
{
    private static final Logger logger = Logger.getLogger(MigrateValues.class.getName());

    private Map<String, Properties> conf;

    public MigrateValues(Map<String, Properties> conf)
    {
        this.conf = conf;
    }

    public void performMigration(JCRManager man)
    {
        logger.info("performing migration...");
        
        Set<Map.Entry<String, Properties>> entries = conf.entrySet();
        for (Map.Entry<String, Properties> migration : entries)
        {
            Migrator mgr = getMigrator(migration.getKey(), migration.getValue());
            // A migrator that reports no need is skipped entirely. Otherwise prepareMigration
            // always runs before doMigrate.
            if (mgr.isMigrationNeeded())
            {
                mgr.prepareMigration();
                mgr.doMigrate();
            }
        }
        logger.info("migration performed.");
    }

    private Migrator getMigrator(String className, Properties conf)
    {
        try
        {
            // Any failure is wrapped in a RuntimeException, which stops performMigration at that
            // entry. This covers an unknown class, a missing (Properties) constructor, a
            // constructor that throws, or a class that is not a Migrator.
            Constructor constructor = Class.forName(className).getConstructor(Properties.class);
            return (Migrator) constructor.newInstance(conf);
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

}
