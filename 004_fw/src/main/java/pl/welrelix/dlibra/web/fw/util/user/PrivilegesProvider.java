/*
 * Treats every user as unprivileged, since isPrivilegedUser returns false for any input, null
 * included.
 */
package pl.welrelix.dlibra.web.fw.util.user;

import pl.welrelix.dlibra.web.common.user.WebUser;

public class PrivilegesProvider {

	public boolean isPrivilegedUser(WebUser user) {
		return false;
	}

}
