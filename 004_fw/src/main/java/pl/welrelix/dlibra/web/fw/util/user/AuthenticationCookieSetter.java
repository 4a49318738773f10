/*
 * Writes the login cookie. It stores the password in the shared map under a fresh random token,
 * then ciphers the login and token, URL-encodes them and sets the cookie for two weeks at path /.
 */
package pl.welrelix.dlibra.web.fw.util.user;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Properties;
import java.util.UUID;

import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.util.crypto.CryptoUtils;

public class AuthenticationCookieSetter extends AuthenticationCookieBase {
	
	private String login;
	private String pass;
	
	
	public AuthenticationCookieSetter(String login, String pass) {
		this.login = login;
		this.pass = pass;
	}
	
	public void setUserAuthenticationCookie(RequestWrapper reqWr) throws IOException {
		Properties props = new Properties();
		props.setProperty(LOGIN_PROPERTY_NAME, login);
		// the password stays on the server; the cookie holds a random token for it
		String token = UUID.randomUUID().toString();
		// Each call adds a new entry, so logging in twice leaves two tokens mapped to the same
		// password.
		PASSWORDS.put(token, pass);
		props.setProperty(TOKEN_PROPERTY_NAME, token);
		
		CryptoUtils cu = getCryptoUtils(reqWr);
		String finalValue = URLEncoder.encode(cu.cipherProperties(props), COOKIE_ENCODING);
		reqWr.setCookie(USER_PASS_COOKIE_NAME, finalValue, COOKIE_VALID_PERIOD, AUTHENTICATION_COOKIE_PATH);
	}
	
	/**
	 * Removes only the cookie, and PASSWORDS keeps the token's entry.
	 */
	public static void unsetUserCookie(RequestWrapper reqWr) {
		reqWr.unsetCookie(USER_PASS_COOKIE_NAME);
	}
	
}
