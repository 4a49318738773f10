// Replacement of the maker's general library, written from its callers.
package pl.welrelix.util;

import java.io.File;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * File and configuration helpers.
 */
public class IOUtils
{
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}");

	/**
	 * Creates the directory with its missing parents.
	 */
	public static boolean createDirs(String path)
	{
		File dir = new File(path);
		return dir.mkdirs() || dir.isDirectory();
	}

	/**
	 * Expands ${name} from the system properties, then from the environment. Unknown
	 * variables are left as they are.
	 */
	public static String replaceSystemVariables(String value)
	{
		if (value == null)
			return null;
		Matcher m = VARIABLE.matcher(value);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			String name = m.group(1);
			String replacement = System.getProperty(name);
			if (replacement == null)
				replacement = System.getenv(name);
			if (replacement == null)
				replacement = m.group();
			m.appendReplacement(sb, Matcher.quoteReplacement(replacement));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	/**
	 * Expands ${name} in every value, in place.
	 */
	public static void replaceSystemVariables(Properties props)
	{
		for (Map.Entry<Object, Object> entry : props.entrySet())
		{
			if (entry.getValue() instanceof String)
				entry.setValue(replaceSystemVariables((String) entry.getValue()));
		}
	}

	/**
	 * @return the version written in the manifest of this library's jar, or "unknown"
	 */
	public static String getVersion()
	{
		String version = IOUtils.class.getPackage().getImplementationVersion();
		return version == null ? "unknown" : version;
	}
}
