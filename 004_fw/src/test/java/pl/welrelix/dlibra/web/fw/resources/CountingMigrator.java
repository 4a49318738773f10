package pl.welrelix.dlibra.web.fw.resources;

import java.io.File;
import java.util.Properties;

import pl.welrelix.dlibra.web.common.util.jcr.Migrator;
import pl.welrelix.dlibra.web.fw.resources.jcr.JCRContentManager;

/**
 * A migrator as a web application built on the framework hands in: it counts the migrations it
 * did, needed whenever its node's defaults file is there.
 */
public class CountingMigrator
    extends Migrator
{

    public static int migrations;


    public CountingMigrator(Properties props)
    {
        super(props);
    }


    @Override
    public boolean isMigrationNeeded()
    {
        return new File(configuration.getProperty(JCRContentManager.K_DEFAULTS_FILE)).exists();
    }


    @Override
    public void prepareMigration()
    {
    }


    @Override
    public void doMigrate()
    {
        migrations++;
    }


    @Override
    public void diposeResources()
    {
    }
}
