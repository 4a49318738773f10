package pl.welrelix.dlibra.web.common.pages;

import pl.welrelix.dlibra.web.common.exceptions.LoginRequiredException;
import pl.welrelix.dlibra.web.common.exceptions.PageGenerationException;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;

/**
 * Action run on request before the page components. Its result is given with
 * {@link RequestWrapper#setActionStatus(pl.welrelix.dlibra.web.common.util.ActionStatus)}.
 */
public abstract class Action extends Module {

    public abstract void execute(RequestWrapper reqWr) throws LoginRequiredException, PageGenerationException;

}
