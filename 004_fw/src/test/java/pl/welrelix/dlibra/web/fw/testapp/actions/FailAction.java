package pl.welrelix.dlibra.web.fw.testapp.actions;

import pl.welrelix.dlibra.web.common.exceptions.PageGenerationException;
import pl.welrelix.dlibra.web.common.exceptions.PageNotFoundException;
import pl.welrelix.dlibra.web.common.pages.Action;
import pl.welrelix.dlibra.web.common.pages.Module;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;

/**
 * Action of the test web application, run only on pages that list it: fails, because the page it
 * is asked for does not exist.
 */
public class FailAction
    extends Action
{

    @Override
    protected Module newModule()
    {
        return new FailAction();
    }


    @Override
    public void execute(RequestWrapper reqWr)
        throws PageGenerationException
    {
        throw new PageGenerationException(new PageNotFoundException(reqWr.getRequestParameter("page")));
    }
}
