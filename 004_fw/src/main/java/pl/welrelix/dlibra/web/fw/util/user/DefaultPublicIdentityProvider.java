/*
 * Builds a new anonymous user for each request, with the profile provider address and identity
 * provider taken from the request's settings and empty attributes.
 */
package pl.welrelix.dlibra.web.fw.util.user;

import pl.welrelix.dlibra.web.common.user.PublicIdentityProvider;
import pl.welrelix.dlibra.web.common.user.UserAttributes;
import pl.welrelix.dlibra.web.common.user.WebUser;
import pl.welrelix.dlibra.web.common.util.RequestWrapper;
import pl.welrelix.dlibra.web.common.util.Settings;

public class DefaultPublicIdentityProvider implements PublicIdentityProvider {

	@Override
	public WebUser getPublicUser(RequestWrapper reqWr) {
		Settings settings = reqWr.getSettings();
		String profileProvider = settings.getProfileProviderAddress();
		String identityProvider = settings.getLibraryID();
		UserAttributes attributes = new UserAttributes();
		// The login is fixed as "public" and the last argument as "main", and nothing from the
		// request except its settings is used.
		return new WebUser("public", profileProvider, identityProvider, "main", attributes);
	}

}
