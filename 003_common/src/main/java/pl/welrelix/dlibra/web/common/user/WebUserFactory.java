/*
 * Builds WebUser objects that share a logout redirect and default profile and identity providers
 * fixed at construction, while letting each call override the two providers.
 */
package pl.welrelix.dlibra.web.common.user;

public class WebUserFactory {
    protected String logoutRedirect;

    protected String profileProvider;

    protected String identityProvider;

    public WebUserFactory(String profileProvider, String identityProvider, String logoutPage)
    {
        this.logoutRedirect = logoutPage;
        this.identityProvider = identityProvider;
        this.profileProvider = profileProvider;
    }

    /**
     * @param parameters - (login, attributes [, profile] [,identityProvider])
     */
    public WebUser getWebUser(Object... parameters)
    {
        // The first two entries are required; with fewer the array access throws. Example: ("jan",
        // attrs, null, "x") keeps the default profile provider and uses "x" as identity provider;
        // the fourth entry is read only when exactly four are given.
        String login = (String)parameters[0];
        UserAttributes attributes = (UserAttributes)parameters[1];
        String pprovider = profileProvider;
        String idp = identityProvider;
        if (parameters.length >= 3 && parameters[2] != null)
        {
            pprovider = (String)parameters[2];
        }
        if (parameters.length == 4 && parameters[3] != null)
        {
            idp = (String)parameters[3];
        }
        return new WebUser(login, pprovider, idp, logoutRedirect, attributes);
    }

}
