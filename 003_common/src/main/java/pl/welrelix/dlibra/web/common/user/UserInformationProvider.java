package pl.welrelix.dlibra.web.common.user;

import pl.welrelix.dlibra.web.common.util.RequestWrapper;

/**
 * This abstract class represents an instance of an information provider which is configured by the {@link UserInformationProviderConf}
 */
public abstract class UserInformationProvider implements Comparable<UserInformationProvider> {
    /**
     * Information provider configuration instance
     */
    protected UserInformationProviderConf configuration;

    /**
     * Every getter and setter below goes to this configuration.
     */
    public UserInformationProvider(UserInformationProviderConf conf)
    {
        this.configuration = conf;
    }

    /**
     * A subclass using this constructor must set configuration before any page getter is called.
     * Otherwise they throw NullPointerException.
     */
    protected UserInformationProvider()
    {
    }

    /**
     * Gets an instance of the {@link WebUser} initialized by request headers or session attributes or null when a 
     * user is not logged in using the instance IdP.
     * All headers or session attributes are grabbed from a request and saved within the {@link WebUser}
     * instance (<b>Be cautious, the map may contain sensitive data</b>).
     * 
     * @param request
     * @return {@link WebUser}
     */
    public abstract WebUser getWebUser(RequestWrapper request);

    public abstract UserInformationProvider newInstance();

    public abstract WebUserFactory getWebUserFactory();

    /**
     * Gets the path to a page where an IdP login page is specified.
     */
    public String getLoginPage()
    {
        return configuration.getLoginPage();
    }

    /**
     * Gets the path to a page where an logout request from the given IdP is sent.
     */
    public String getLogoutPage()
    {
        return configuration.getLogoutPage();
    }

    /**
     * Sets the path to a page where an logout request from the given IdP is sent.
     */
    public void setLogoutPage(String logoutPage)
    {
        configuration.setLogoutPage(logoutPage);
    }

    public int getLoginPagePosition()
    {
        return configuration.getLoginPagePosition();
    }

    public void setLoginPage(String loginPage)
    {
        configuration.setLoginPage(loginPage);
    }

    /**
     * Returns the login page position compared to other IdP's login pages
     */
    public int compareTo(UserInformationProvider provider)
    {
        // A negative result means this provider's login page comes before the given one.
        return getLoginPagePosition() - provider.getLoginPagePosition();
    }

    public String getMethodNameResourceKey()
    {
        return configuration.getMethodNameResourceKey();
    }

}
