/*
 * Reads the X-Real-IP and X-Forwarded-For headers once, at construction, from either a
 * RequestWrapper or a servlet request, and keeps them in final fields so every later call sees the
 * same values. isUserBehindProxy only tests whether either header is non-empty. The two address
 * methods reduce each header to its first comma-separated entry, real IP first and forwarded-for
 * second, and skip empty headers. The InetAddress variant also skips entries that cannot be
 * resolved.
 */
package pl.welrelix.dlibra.web.fw.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

import pl.welrelix.dlibra.web.common.util.RequestWrapper;

public class UserProxyHandler
{
	private static final Logger logger = Logger.getLogger(UserProxyHandler.class);

	private static final String FORWARDED_FOR_HEADER = "X-Forwarded-For";

	private static final String REAL_IP_HEADER = "X-Real-IP";

	private static final Pattern proxySplitter = Pattern.compile("\\s*,\\s*");

	private final String realIpHeaderValue;

	private final String forwardedForHeaderValue;

	public UserProxyHandler(RequestWrapper reqWr)
	{
		realIpHeaderValue = reqWr.getHeader(REAL_IP_HEADER);
		forwardedForHeaderValue = reqWr.getHeader(FORWARDED_FOR_HEADER);
	}

	public UserProxyHandler(HttpServletRequest request)
	{
		realIpHeaderValue = request.getHeader(REAL_IP_HEADER);
		forwardedForHeaderValue = request.getHeader(FORWARDED_FOR_HEADER);
	}

	public boolean isUserBehindProxy()
	{

		if (!StringUtils.isEmpty(realIpHeaderValue))
			return true;

		if (!StringUtils.isEmpty(forwardedForHeaderValue))
			return true;

		return false;
	}

	public List<InetAddress> getUserAddresses()
	{

		List<InetAddress> addresses = new ArrayList<InetAddress>();

		InetAddress realIPAddress = getAddress(realIpHeaderValue);
		if (realIPAddress != null)
			addresses.add(realIPAddress);

		InetAddress forwardedForAddress = getAddress(forwardedForHeaderValue);
		if (forwardedForAddress != null)
			addresses.add(forwardedForAddress);

		return addresses;
	}

	public List<String> getUserAddressesAsStrings()
	{

		List<String> addresses = new ArrayList<String>();

		String address = getStringAddress(realIpHeaderValue);
		if (address != null)
			addresses.add(address);

		address = getStringAddress(forwardedForHeaderValue);
		if (address != null)
			addresses.add(address);

		return addresses;
	}

	private String getStringAddress(String address)
	{
		if (StringUtils.isEmpty(address))
			return null;

		// A header without a comma is returned untouched, surrounding whitespace included.
		if (address.contains(","))
		{
			String[] splitted = proxySplitter.split(address);
			return splitted[0];
		}

		return address;
	}

	private InetAddress getAddress(String address)
	{
		String naddress = getStringAddress(address);
		if (naddress == null)
			return null;

		InetAddress ip = null;

		try
		{
			// A literal IP is parsed directly, while a host name may need a DNS lookup. When the
			// name is unknown, ip stays null, so the caller leaves it out of the list.
			ip = InetAddress.getByName(naddress);
		}
		catch (UnknownHostException e)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Exception while getting inet address for name " + naddress, e);
			}
		}

		return ip;
	}
}
