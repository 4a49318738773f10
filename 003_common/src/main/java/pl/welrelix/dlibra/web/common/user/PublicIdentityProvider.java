package pl.welrelix.dlibra.web.common.user;

import pl.welrelix.dlibra.web.common.exceptions.PublicIdentityProviderException;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;

/**
 * A public user is a logged-out user (visitor) who has a user profile (e.g. search criteria hits) but is not logged in
 * in an IdP.
 */
public interface PublicIdentityProvider {
    /**
     * Hard coded logout page of the public user.
     */
    public final static String PUBLIC_USER_LOGOUT_PAGE = "main";

    /**
     * Returns the public user based on the configuration and request (this allows user profiling).
     * 
     * @param request
     */
    public abstract WebUser getPublicUser(RequestWrapper request)
            throws PublicIdentityProviderException;
}
