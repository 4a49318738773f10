package pl.welrelix.dlibra.user;

import pl.welrelix.dlibra.common.Id;

/**
 * Id object for interface {@link pl.welrelix.dlibra.user.Actor}
 *
 * @see pl.welrelix.dlibra.common.Id
 */
public abstract class ActorId extends Id {

	/**
	 * Constructor
	 * 
	 * @param id
	 */
	public ActorId(Long id) {
		// The number is handed unchanged to Id. IdList checks the class with isInstance, so an
		// IdList for ActorId also accepts UserId.
		super(id);
	}

}
