/*
 * Holds the cookie name, lifetime and path shared by the classes that write and read the encrypted
 * login cookie. It also holds the in-memory map from cookie tokens to passwords that links writing
 * and reading. The cipher key comes from the request's settings.
 */
package pl.welrelix.dlibra.web.fw.util.user;

import java.security.Key;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.common.util.Settings;
import pl.welrelix.util.crypto.CryptoUtils;

public class AuthenticationCookieBase {

	public static final String USER_PASS_COOKIE_NAME = "dL_user";
	public static final String COOKIE_ENCODING = "UTF-8";
	public static final String AUTHENTICATION_COOKIE_PATH = "/";
	public static final int SECONDS_IN_DAY = 86400;
	/* two weeks */
	public static final int COOKIE_VALID_PERIOD = 14 * SECONDS_IN_DAY;
	
	protected static final String PASSWORD_PROPERTY_NAME = "password";
	protected static final String LOGIN_PROPERTY_NAME = "login";
	protected static final String TOKEN_PROPERTY_NAME = "token";
	/* the passwords of the cookies given out since the start, under the token a cookie holds instead */
	protected static final Map<String, String> PASSWORDS = new ConcurrentHashMap<String, String>();
	

	/**
	 * Builds a new CryptoUtils on each call from the key stored under Settings.ENCRYPTION_KEY, so
	 * writing and reading only agree while both see the same key.
	 */
	protected static CryptoUtils getCryptoUtils(RequestWrapper reqWr) {
		Key key = (Key) reqWr.getSettings().getProperty(Settings.ENCRYPTION_KEY);
		return new CryptoUtils(key);
	}
}
