package pl.welrelix.dlibra.web.common.pages;

import java.text.ParseException;

import org.apache.velocity.context.Context;

import pl.welrelix.dlibra.web.common.exceptions.LoginRequiredException;
import pl.welrelix.dlibra.web.common.exceptions.PageGenerationException;
import pl.welrelix.dlibra.web.common.exceptions.RedirectException;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;

/**
 * Page component. It puts the variables of its template into the given context.
 */
public interface Component {

    public void prepareContent(RequestWrapper reqWr, Context context)
            throws LoginRequiredException, PageGenerationException, ParseException, RedirectException;

}
