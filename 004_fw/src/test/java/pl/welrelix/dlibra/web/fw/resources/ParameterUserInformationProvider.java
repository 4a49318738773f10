package pl.welrelix.dlibra.web.fw.resources;

import java.io.IOException;

import pl.welrelix.dlibra.web.common.user.UserAttributes;
import pl.welrelix.dlibra.web.common.user.UserInformationProvider;
import pl.welrelix.dlibra.web.common.user.UserInformationProviderConf;
import pl.welrelix.dlibra.web.common.user.WebUser;
import pl.welrelix.dlibra.web.common.user.WebUserFactory;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.fw.util.user.AuthenticationCookieGetter;
import pl.welrelix.dlibra.web.fw.util.user.AuthenticationCookieSetter;

/**
 * A login provider as a web application built on the framework hands in: it recognises the user
 * named by the request parameter "login" and, when a "password" is given too, remembers both by
 * the dL_user cookie; without the parameter it recognises the user of a dL_user cookie whose
 * password is "secret".
 */
public class ParameterUserInformationProvider
    extends UserInformationProvider
{

    public ParameterUserInformationProvider(UserInformationProviderConf conf)
    {
        super(conf);
    }


    @Override
    public WebUser getWebUser(RequestWrapper request)
    {
        String login = request.getRequestParameter("login");
        String password = request.getRequestParameter("password");
        try
        {
            if (login != null && password != null)
            {
                new AuthenticationCookieSetter(login, password).setUserAuthenticationCookie(request);
            }
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e);
        }
        if (login == null)
        {
            AuthenticationCookieGetter cookie = new AuthenticationCookieGetter(request);
            login = "secret".equals(cookie.getPassword()) ? cookie.getLogin() : null;
        }
        return login == null ? null : getWebUserFactory().getWebUser(login, new UserAttributes());
    }


    @Override
    public UserInformationProvider newInstance()
    {
        UserInformationProviderConf copy = new UserInformationProviderConf();
        copy.setLoginPage(getLoginPage());
        copy.setLogoutPage(getLogoutPage());
        copy.setLoginPagePosition(getLoginPagePosition());
        return new ParameterUserInformationProvider(copy);
    }


    @Override
    public WebUserFactory getWebUserFactory()
    {
        return new WebUserFactory(null, "test", "main");
    }
}
