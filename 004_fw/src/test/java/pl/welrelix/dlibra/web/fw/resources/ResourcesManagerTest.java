/*
 * Starts the embedded web application "managers-webapp" and checks that the "recording" manager
 * was built after the "jcr-content" and "auth" managers, got repository.dir equal to the
 * jcr.repository.home system property, and was shut down when the server stopped. It then expects
 * ConfigurationException when the conf.dir init parameter is gone, for a dependency cycle, and for
 * a dependency on an id that no entry defines.
 */
package pl.welrelix.dlibra.web.fw.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.apache.commons.io.FileUtils;
import org.junit.Test;

import pl.welrelix.dlibra.web.common.exceptions.ConfigurationException;

/**
 * Start and stop of the resource managers of the running web application (see EmbeddedApplication).
 */
public class ResourcesManagerTest
{

    @Test
    public void createsManagersInDependencyOrderWithSettingsExpandedAndShutsThemDown()
        throws Exception
    {
        EmbeddedApplication app = new EmbeddedApplication("managers-webapp");
        // The reference is taken while the application runs so its fields can still be read after
        // the server stops.
        RecordingPluginManager plugin = (RecordingPluginManager) ResourcesManager.getManager("recording");
        try
        {
            // The flag is fixed in the manager's constructor from whether "jcr-content" and "auth"
            // were already registered.
            assertTrue(plugin.createdAfterItsDependencies);
            assertEquals(System.getProperty("jcr.repository.home"), plugin.conf.getProperty("repository.dir"));
        }
        finally
        {
            // Stopping in finally keeps the server from staying up when an assertion above fails.
            app.server.stop();
        }
        assertTrue(plugin.shutDown);

        // a web application without conf.dir
        app.webapp.getInitParams().remove(ResourcesManager.INIT_CONF_DIR);
        // The flag is cleared before configure is called a second time on the same servlet
        // context.
        ResourcesManager.configured = false;
        assertThrows(ConfigurationException.class, () -> ResourcesManager.configure(app.webapp.getServletContext()));

        // b depends on a, a on b (a cycle) or on nothing configured
        for (String dependency : new String[] {"b", "nowhere"})
        {
            // Each case gets its own directory, so the second file does not overwrite the first.
            File dir = new File("target/managers-" + dependency);
            // With "b" the entries form the cycle a→b→a; with "nowhere", a depends on an id that
            // no entry defines.
            FileUtils.writeStringToFile(new File(dir, "resource-managers.xml"),
                "<list>" + entry("a", dependency) + entry("b", "a") + "</list>", "UTF-8");
            assertThrows(ConfigurationException.class,
                () -> ResourcesManager.configureResourceManagers(dir.getPath(), app.webapp.getServletContext()));
        }
    }


    /**
     * For example, entry("a", "b") gives a ResourceInfo element with id a, data a.properties and
     * depends b.
     */
    private static String entry(String id, String depends)
    {
        return "<pl.welrelix.dlibra.web.fw.resources.ResourceInfo><id>" + id + "</id><data>" + id
                + ".properties</data><depends>" + depends + "</depends></pl.welrelix.dlibra.web.fw.resources.ResourceInfo>";
    }
}
