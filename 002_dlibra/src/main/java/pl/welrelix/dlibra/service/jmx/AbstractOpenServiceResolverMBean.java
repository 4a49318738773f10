/*
 * Works out which user service resolver and user id belong to the caller of an Open MBean
 * operation. Both come from the JAAS Subject in the current access control context, so calls
 * should run under Subject.doAs. When no Subject is present, getServiceResolver falls back to a
 * per-thread resolver, which setUserServiceResolver must have set on that same thread beforehand.
 * A resolver built from an authorization token is stored in the Subject's private credentials, so
 * later calls under the same Subject reuse it rather than create a new one.
 */
package pl.welrelix.dlibra.service.jmx;

import java.rmi.RemoteException;
import java.security.AccessControlContext;
import java.security.AccessController;
import java.util.Set;

import javax.security.auth.Subject;

import org.apache.log4j.Logger;

import pl.welrelix.dlibra.mgmt.UserServiceResolver;
import pl.welrelix.dlibra.service.AuthorizationToken;
import pl.welrelix.dlibra.service.ServiceUrl;
import pl.welrelix.dlibra.user.UserId;

/**
 * Abstract OpenMBean with UserServiceResolver
 * 
 */
public abstract class AbstractOpenServiceResolverMBean extends AbstractOpenMBean
{
	private static final Logger logger = Logger.getLogger(AbstractOpenServiceResolverMBean.class);

	/**
	 * Keeps the user service resolver related to the current thread
	 */
	protected static final ThreadLocal<UserServiceResolver> tlUSR = new ThreadLocal<UserServiceResolver>();

	/**
	 * Keeps the user id related to the current thread
	 */
	private static final ThreadLocal<UserId> tlUserId = new ThreadLocal<UserId>();

	/**
	 * ServiceUrl for UserServiceResolver
	 */
	protected ServiceUrl uiUrl = null;


	/**
	 * The URL is kept only so that getServiceResolver can build new UserServiceResolver instances
	 * from it.
	 */
	public AbstractOpenServiceResolverMBean(ServiceUrl uiUrl)
	{
		this.uiUrl = uiUrl;
	}


	/**
	 * Creates a user service resolver if necessary and returns it
	 * @return user service resolver
	 * @throws RemoteException
	 */
	protected UserServiceResolver getServiceResolver() throws RemoteException
	{
		AccessControlContext acc = AccessController.getContext();
		Subject subject = Subject.getSubject(acc);
		// Without a Subject the thread-local resolver is the only source; if it was never set, or
		// was set to null, the call is refused.
		if (subject == null)
		{
			UserServiceResolver usr = tlUSR.get();

			if (usr != null)
			{
				return usr;
			}
			else
			{
				throw new SecurityException("Access denied");
			}
		}

		Set privateCredentials = subject.getPrivateCredentials();
		if (!privateCredentials.isEmpty())
		{
			// Picks up a resolver cached here by an earlier call under the same Subject; other
			// credential types are skipped.
			for (Object credential : privateCredentials)
			{

				if (credential instanceof UserServiceResolver)
				{
					return (UserServiceResolver) credential;
				}
			}

		}

		Set<AuthorizationToken> tokens = subject.getPrincipals(AuthorizationToken.class);

		if (tokens != null && !tokens.isEmpty())
		{
			// Only one token is used; when the Subject holds several, the set's iteration order
			// decides which one.
			AuthorizationToken authToken = tokens.iterator().next();

			try
			{
				UserServiceResolver userServiceResolver = new UserServiceResolver(this.uiUrl, authToken);
				// Adding to a read-only Subject's credential set throws IllegalStateException,
				// which the catch below turns into a RemoteException.
				privateCredentials.add(userServiceResolver);
				return userServiceResolver;
			}
			catch (Exception e)
			{
				logger.error(e.getMessage(), e);
				throw new RemoteException("Error while creating user service resolver!", e);
			}
		}

		throw new SecurityException("Access denied");
	}


	/**
	 * Unlike getServiceResolver, this has no thread-local fallback; it needs a Subject holding at
	 * least one UserId principal.
	 */
	protected UserId getLoggedUserId() throws RemoteException
	{

		AccessControlContext acc = AccessController.getContext();
		Subject subject = Subject.getSubject(acc);
		if (subject == null)
		{
			throw new SecurityException("Access denied");
		}

		Set<UserId> usersIds = subject.getPrincipals(UserId.class);
		if (usersIds != null && !usersIds.isEmpty())
		{
			return usersIds.iterator().next();
		}

		throw new SecurityException("Access denied");
	}


	/**
	 * The value applies only to the calling thread and stays until replaced, so a reused thread
	 * keeps the previous caller's resolver.
	 */
	public static void setUserServiceResolver(UserServiceResolver usr)
	{
		tlUSR.set(usr);
	}


	public static void setUserId(UserId id)
	{
		tlUserId.set(id);
	}

}
