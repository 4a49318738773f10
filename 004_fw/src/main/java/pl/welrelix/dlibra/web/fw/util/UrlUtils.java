package pl.welrelix.dlibra.web.fw.util;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class UrlUtils
{
	private static final Logger logger = Logger.getLogger(UrlUtils.class);

	/**
	 * Method removes "action" parameter from dLibra URL
	 * @param url
	 * @return
	 */
	public static String removeAction(String url)
	{
		String result = url;
		/* element to delete */
		int start = url.indexOf("?action=");
		if (start == -1)
			start = url.indexOf("&action=");

		if (start != -1)
		{
			String secondPart = url.substring(start + 1);
			/* end of element to be deleted */
			int end = secondPart.indexOf('&');

			if (end == -1)
			{
				result = url.substring(0, start);
			}
			else
			{
				result = url.substring(0, start + 1) + secondPart.substring(end + 1);
			}
		}
		return result;
	}

	public static Map<String, List<String>> extractURLParameters(String pathInfo)
	{

		Map<String, List<String>> result = new HashMap<String, List<String>>();

		if (pathInfo == null)
		{
			return result;
		}

		int startIndex = pathInfo.indexOf('/', 1);
		if (startIndex == -1)
			return result;

		String subpath = pathInfo.substring(startIndex);
		StringTokenizer st = new StringTokenizer(subpath, "/");
		String key;
		while (st.hasMoreTokens())
		{
			key = st.nextToken();

			if (st.hasMoreTokens())
			{
				List<String> list = result.get(key);
				if (list == null)
				{
					list = new ArrayList<String>();
					result.put(key, list);
				}

				list.add(st.nextToken());
			}
		}
		return result;
	}

	/**
	 * Method to be used for extracting value from url links eg. in
	 * GET method
	 * 
	 * @param value
	 *            value from the URL
	 * 
	 * @return correct value. If not found exception return null
	 */
	public static String extractForGetMethod(String value)
	{
		if (StringUtils.isEmpty(value))
		{
			return value;
		}

		try
		{
			return new String(value.getBytes("ISO-8859-1"), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			if (logger.isDebugEnabled())
			{
				logger.error("unsupported encoding exception while converting param value from url", e);
			}
			return null;
		}
	}
}
