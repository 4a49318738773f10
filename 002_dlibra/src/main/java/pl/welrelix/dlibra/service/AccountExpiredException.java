package pl.welrelix.dlibra.service;

import java.util.Date;

import pl.welrelix.dlibra.user.UserId;

/**
 * Account expired exception - thrown when user account has expired.
 * 
 */
public class AccountExpiredException
		extends AccessDeniedException
{

	/**
	 * Expiration date.
	 */
	private Date expiration = null;

	/**
	 * @param service
	 *            service url
	 * @param description_
	 *            exception description
	 * @param expiration_
	 *            expiration date
	 * @param userId_
	 *            user id
	 */
	public AccountExpiredException(final ServiceUrl service, final String description_,
			final Date expiration_, final UserId userId_)
	{
		super(service, description_, userId_);
		if (expiration_ != null)
		{
			this.expiration = (Date) expiration_.clone();
		}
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

	/**
	 * @return the expiration date
	 */
	public Date getExpiration()
	{
		return (expiration != null ? (Date) expiration.clone() : null);
	}
}
