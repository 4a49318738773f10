package pl.welrelix.dlibra.web.fw.testapp.components;

import org.apache.velocity.context.Context;

import pl.welrelix.dlibra.web.common.pages.Component;
import pl.welrelix.dlibra.web.common.pages.Module;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;

/**
 * Component of the test web application: puts the text its configuration in components.xml gives
 * it under the configured variable ("text" by default).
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
        context.put(constantConfiguration.getProperty("variable", "text"), constantConfiguration.getProperty("text"));
    }
}
