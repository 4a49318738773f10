package pl.welrelix.dlibra.web.fw.util;

import java.util.List;
import java.util.regex.Matcher;

import pl.welrelix.dlibra.web.common.user.UserInformationProvider;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.common.util.Settings;

/**
 * Class changing all in UserInformationProvider-s inside list to be absolute
 * urls.<br/> <br/>
 * Currently substistute macros:<br/>
 * <ul>
 * <li><b>${homepage}:</b> main address of the site (base.homepage property),</li>
 * <li><b>${prevpage}:</b> - previous page.</li>
 * </ul>
 * 
 * 
 */
public class UIPUrlRenderer {

	/**
	 * String with regular expression of string to be replaced by previous page
	 * url.
	 */
	private static final String RE_PREVPAGE = "\\$\\{prevpage\\}";

	/**
	 * String with regular expression of string to be replaced by main address
	 * of the site (base.homepage property).
	 */
	private static final String RE_HOMEPAGE = "\\$\\{homepage\\}";

	private final String homepage;

	public UIPUrlRenderer() {
		ServletSettings settings = ServletSettings.getSettings();
		homepage = (String) settings.getProperty(Settings.BASE_HOMEPAGE);
	}

	/**
	 * Replaces in string ${homepage} and ${prevpage} macros.
	 * 
	 * @see {@link #render(List, RequestWrapper)}.
	 * @param template
	 * @param reqWr
	 * @return
	 */
	public String renderUrlTemplate(String template, RequestWrapper reqWr) {

		String prevPage = reqWr.getPreviousPage();

		// without a previous page the homepage is used instead
		if (prevPage == null)
			prevPage = homepage;

		template = template.replaceAll(RE_HOMEPAGE, Matcher.quoteReplacement(homepage));
		template = template.replaceAll(RE_PREVPAGE, Matcher.quoteReplacement(prevPage));

		return template;
	}

        /**
         * Given list of all {@link UserInformationProvider} which were
         * successfuly initialized, and current request replaces ${homepage} and
         * ${prevpage} macros in their {@link UserInformationProvider#getLoginPage()}
         * and {@link UserInformationProvider#getLogoutPage()}. On the end
         * sets them in {@link UserInformationProvider} replacing original value.
         *  @param uips
         * @param reqWr
         * @return
         */
	public List<UserInformationProvider> render(List<UserInformationProvider> uips, RequestWrapper reqWr) {

		ServletSettings settings = ServletSettings.getSettings();
		String homepage = (String) settings.getProperty(Settings.BASE_HOMEPAGE);

		String prevPage = reqWr.getPreviousPage();

		// without a previous page the homepage is used instead
		if (prevPage == null)
			prevPage = homepage;
		// taken literally by replaceAll, so a '$' or '\' in an address is kept as it is
		homepage = Matcher.quoteReplacement(homepage);
		prevPage = Matcher.quoteReplacement(prevPage);

		for (UserInformationProvider uip : uips) {
			
			String loginPage = uip.getLoginPage();
			loginPage = loginPage.replaceAll(RE_HOMEPAGE, homepage);
			loginPage = loginPage.replaceAll(RE_PREVPAGE, prevPage);

			uip.setLoginPage(loginPage);

			String logoutPage = uip.getLogoutPage();
			logoutPage = logoutPage.replaceAll(RE_HOMEPAGE, homepage);
			logoutPage = logoutPage.replaceAll(RE_PREVPAGE, prevPage);

			uip.setLogoutPage(logoutPage);
		}

		return uips;
	}

}
