/*
 * Supplies a page component whose content step puts two values into the Velocity context for
 * templates to read: the status of the request's last action and the component's name.
 */
package pl.welrelix.dlibra.web.fw.pages.components;

import org.apache.velocity.context.Context;

import pl.welrelix.dlibra.web.common.exceptions.LoginRequiredException;
import pl.welrelix.dlibra.web.common.exceptions.PageGenerationException;
import pl.welrelix.dlibra.web.common.pages.Component;
import pl.welrelix.dlibra.web.common.pages.Module;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;

public class DefaultComponent extends Module implements Component {
    private static final String T_ACTION_STATUS = "actionStatus";

    protected static final String T_COMPONENT_NAME = "componentName";
    /**
     * Defaults to the canonical name of the runtime class, so a subclass built with the
     * no-argument constructor reports its own class name.
     */
    private String componentName = this.getClass().getCanonicalName();

    public DefaultComponent() {
    }

    public DefaultComponent(String componentName) {
        this.componentName = componentName;
    }

    @Override
    protected Module newModule() {
        // The copy keeps the same name, whether it was defaulted or passed in.
        return new DefaultComponent(componentName);
    }

    @Override
    public void prepareContent(RequestWrapper reqWr, Context context) throws LoginRequiredException, PageGenerationException {
        // components' last action's status
        context.put(T_ACTION_STATUS, reqWr.getActionStatus());
        context.put(T_COMPONENT_NAME, componentName);
    }

}
