package pl.welrelix.dlibra.service;

import pl.welrelix.dlibra.user.UserId;

/**
 * Access denied exception - thrown when access is denied.
 * 
 */
public class AccessDeniedException
		extends DLibraException
{

	/**
	 * User id.
	 */
	protected UserId userId = null;

	/**
	 * @param service
	 *            service url
	 * @param description_
	 *            exception description
	 * @param userId_
	 *            user id
	 */
	public AccessDeniedException(final ServiceUrl service, final String description_,
			final UserId userId_)
	{
		super(service, description_);
		this.userId = userId_;
	}

	@Override
	public String toString()
	{
		return getMessage() + "\n" + "UserId='" + toString(userId) + "'.\n" + "'.\n"
				+ super.toString();
	}

}
