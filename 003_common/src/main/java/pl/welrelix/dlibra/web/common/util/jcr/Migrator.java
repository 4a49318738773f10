package pl.welrelix.dlibra.web.common.util.jcr;

import java.util.Properties;

/**
 * Base class for migrations.
 */
public abstract class Migrator {
    /**
     * configuration for migration.
     */
    protected Properties configuration;

    public Migrator(Properties props) {
        // The Properties object is stored as given, not copied, so later changes by the caller are
        // visible to subclasses.
        configuration = props;
    }

    /**
     * Starts the migration.
     */
    public abstract void doMigrate();

    /**
     * Prepare the migration.
     */
    public abstract void prepareMigration();

    /**
     * Checks if the migration should start.
     * @return true if migration is needed.
     */
    public abstract boolean isMigrationNeeded();

    /**
     * Disposes resources after migration.
     */
    public abstract void diposeResources();
}
