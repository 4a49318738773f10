package pl.welrelix.dlibra.web.fw.testapp;

import pl.welrelix.dlibra.web.common.user.WebUser;
import pl.welrelix.dlibra.web.fw.util.user.PrivilegesProvider;

/**
 * Privileges provider of the test web application: grants privileges while the test lets it.
 */
public class GrantingPrivilegesProvider
    extends PrivilegesProvider
{
    public static volatile boolean granted = false;


    @Override
    public boolean isPrivilegedUser(WebUser user)
    {
        return granted;
    }
}
