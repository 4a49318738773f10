/*
 * Reads the login cookie once, in the constructor, and exposes its deciphered properties. The
 * password is looked up in the shared token map rather than taken from the cookie.
 */
package pl.welrelix.dlibra.web.fw.util.user;

import java.net.URLDecoder;
import java.util.Properties;

import org.apache.commons.lang.StringUtils;

import pl.welrelix.dlibra.web.common.util.RequestWrapper;

public class AuthenticationCookieGetter extends AuthenticationCookieBase {
	
	/**
	 * data parsed from login-password cookie 
	 */
	private Properties userCookieData = new Properties();
	/** 
	 * is true if cookie with user authentication has been deciphered
	 */
	private boolean isValid = false;
	
		
	public AuthenticationCookieGetter(RequestWrapper reqWr) {

		String authenticationCookieValue = reqWr.getCookieValue(USER_PASS_COOKIE_NAME);
		if(StringUtils.isNotEmpty(authenticationCookieValue)) {
			try {
				// The value is URL-decoded before it is deciphered. If deciphering throws, isValid
				// stays false and userCookieData stays the empty Properties, so the getters return
				// null.
				userCookieData = getCryptoUtils(reqWr).decipherProperties(URLDecoder.decode(authenticationCookieValue, COOKIE_ENCODING));
				// A missing token becomes the empty string, because ConcurrentHashMap rejects null
				// keys. An unknown token, such as one issued before a restart, yields null and
				// leaves the password unset, yet the cookie still counts as valid.
				String password = PASSWORDS.get(userCookieData.getProperty(TOKEN_PROPERTY_NAME, ""));
				if (password != null)
					userCookieData.setProperty(PASSWORD_PROPERTY_NAME, password);
				isValid = true;
			} catch (Exception e) {}
		}
		
	}
	
	public String getLogin() {
		return userCookieData.getProperty(LOGIN_PROPERTY_NAME);
	}
	
	public String getPassword() {
		return userCookieData.getProperty(PASSWORD_PROPERTY_NAME);
	}
	
	public boolean isCookieValid() {
		return isValid;
	}

	public String getProperty(String propertyName) {
		return userCookieData.getProperty(propertyName);
	}
	
}
