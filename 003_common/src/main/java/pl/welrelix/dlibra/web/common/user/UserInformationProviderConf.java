package pl.welrelix.dlibra.web.common.user;

/**
 * Configuration of a {@link UserInformationProvider}: its login and logout pages, the position of
 * its login page among other providers and the label key of its login method name.
 */
public class UserInformationProviderConf {

    private String loginPage;

    private String logoutPage;

    private int loginPagePosition;

    private String methodNameResourceKey;


    public String getLoginPage() {
        return loginPage;
    }


    public void setLoginPage(String loginPage) {
        this.loginPage = loginPage;
    }


    public String getLogoutPage() {
        return logoutPage;
    }


    public void setLogoutPage(String logoutPage) {
        this.logoutPage = logoutPage;
    }


    public int getLoginPagePosition() {
        return loginPagePosition;
    }


    public void setLoginPagePosition(int loginPagePosition) {
        this.loginPagePosition = loginPagePosition;
    }


    public String getMethodNameResourceKey() {
        return methodNameResourceKey;
    }

}
