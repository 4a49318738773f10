package pl.welrelix.dlibra.user;

import java.security.Principal;

/**
 * Id object for {@link pl.welrelix.dlibra.user.User} class
 *
 * @see pl.welrelix.dlibra.common.Id
 */
public class UserId extends ActorId implements Principal {

	/**
	 * Constructor.
	 * 
	 * @param id
	 */
	public UserId(Long id) {
		super(id);
	}

	@Override
	public String getName() {
		// The principal name is the Id's string form, so it follows any change to toString.
		return toString();
	}
}
