/*
 * Gives periodic tasks one Velocity engine held in a static field, which every subclass shares. It
 * is built on the first initialize call from properties read through the servlet context, and
 * later tasks reuse it.
 */
package pl.welrelix.dlibra.web.fw.periodic;

import java.util.Map;
import java.util.Properties;

import org.apache.velocity.app.VelocityEngine;

import pl.welrelix.dlibra.web.common.periodic.PeriodicTask;
import pl.welrelix.dlibra.web.fw.util.VelocityUtils;

/**
 * A common parent class for all periodic tasks that use velocity
 */
public abstract class VelocityPeriodicTask extends PeriodicTask {

    protected static VelocityEngine velEngine;

    protected static Properties velocityProperties;

    @Override
    protected void initialize(Map parameters) {
        super.initialize(parameters);
        if (velEngine == null) {
            VelocityEngine engine = new VelocityEngine();
            try {
                velocityProperties = VelocityUtils.getVelocityProperties(servletContext);
                // If this fails, velEngine stays null, so the next initialize call tries again;
                // velocityProperties may already hold the values just read.
                engine.init(velocityProperties);
            } catch (Exception e) {
                throw new RuntimeException("Exception while initializing velocity", e);
            }
            // shared only once started
            velEngine = engine;
        }
    }
}
