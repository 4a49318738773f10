/*
 * Carries a login and password as a serializable Principal whose name is the login; only the
 * client address can change after construction.
 */
package pl.welrelix.dlibra.service;

import java.io.Serializable;
import java.net.InetAddress;
import java.security.Principal;

import org.apache.commons.lang.ObjectUtils;

/**
 * User credentials sent from a client to the services: login and password, with the
 * client's address stamped in on the server side.
 */
public class AuthorizationToken implements Principal, Serializable
{
	private static final long serialVersionUID = 1L;

	private final String login;

	private final String password;

	private InetAddress address;

	public AuthorizationToken(String login, String password)
	{
		this.login = login;
		this.password = password;
	}

	public String getLogin()
	{
		return login;
	}

	public String getPassword()
	{
		return password;
	}

	public InetAddress getAddress()
	{
		return address;
	}

	public void setAddress(InetAddress address)
	{
		this.address = address;
	}

	/**
	 * @return the login
	 */
	public String getName()
	{
		return login;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof AuthorizationToken))
			return false;
		AuthorizationToken other = (AuthorizationToken) obj;
		// Tokens are equal on login and password alone, so stamping an address does not change
		// equality; ObjectUtils lets either value be null.
		return ObjectUtils.equals(login, other.login) && ObjectUtils.equals(password, other.password);
	}

	@Override
	public int hashCode()
	{
		// Hashing the login alone stays consistent with equals, since equal tokens share a login.
		return ObjectUtils.hashCode(login);
	}

	@Override
	public String toString()
	{
		// The printed form holds the login and, once set, the address, but never the password.
		return "AuthorizationToken[" + login + (address == null ? "" : "@" + address.getHostAddress()) + "]";
	}
}
