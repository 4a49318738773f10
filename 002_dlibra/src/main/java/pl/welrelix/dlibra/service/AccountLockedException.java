package pl.welrelix.dlibra.service;

import pl.welrelix.dlibra.user.UserId;

/**
 * Account locked exception - thrown when user account is locked.
 * 
 */
public class AccountLockedException
		extends AccessDeniedException
{

	/**
	 * @param service
	 *            service url
	 * @param description_
	 *            exception description
	 * @param userId_
	 *            user id
	 */
	public AccountLockedException(final ServiceUrl service, final String description_,
			final UserId userId_)
	{
		super(service, description_, userId_);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Throwable#toString()
	 */
	@Override
	public String toString()
	{
		return getMessage() + "\n" + "UserId='" + toString(userId) + "'.\n" + super.toString();
	}

}
