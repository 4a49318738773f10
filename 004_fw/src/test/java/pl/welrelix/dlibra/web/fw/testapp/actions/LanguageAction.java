package pl.welrelix.dlibra.web.fw.testapp.actions;

import pl.welrelix.dlibra.web.common.pages.Action;
import pl.welrelix.dlibra.web.common.pages.Module;
import pl.welrelix.dlibra.web.common.util.ActionStatus;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;

/**
 * Action of the test web application, allowed on every page: switches the user's language to the
 * one of the parameter "lang".
 */
public class LanguageAction
    extends Action
{

    @Override
    protected Module newModule()
    {
        return new LanguageAction();
    }


    @Override
    public boolean isAlwaysAllowed()
    {
        return true;
    }


    @Override
    public void execute(RequestWrapper reqWr)
    {
        reqWr.setUserLanguage(reqWr.getRequestParameter("lang"));
        reqWr.setActionStatus(new ActionStatus(true, "language-set"));
    }
}
