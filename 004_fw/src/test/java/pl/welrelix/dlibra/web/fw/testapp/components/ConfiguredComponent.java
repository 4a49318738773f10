package pl.welrelix.dlibra.web.fw.testapp.components;

import org.apache.velocity.context.Context;

import pl.welrelix.dlibra.web.common.pages.Component;
import pl.welrelix.dlibra.web.common.pages.Module;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;

/**
 * Component of the test web application: shows the text its configuration in components.xml gives
 * it.
 */
public class ConfiguredComponent
    extends Module
    implements Component
{

    @Override
    protected Module newModule()
    {
        return new ConfiguredComponent();
    }


    public void prepareContent(RequestWrapper reqWr, Context context)
    {
        context.put("text", constantConfiguration.getProperty("text"));
    }
}
