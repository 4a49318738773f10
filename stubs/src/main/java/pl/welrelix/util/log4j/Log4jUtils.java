// Replacement of the maker's general library, written from its callers.
package pl.welrelix.util.log4j;

import java.io.File;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * log4j set-up from a properties file that is watched for changes.
 */
public class Log4jUtils
{
	/**
	 * Configures log4j from dirPath/fileName and reloads it every reloadMillis ms. Without
	 * the file, log4j's basic console configuration is used.
	 */
	public static void configureLogging(String fileName, String dirPath, int reloadMillis)
	{
		File file = new File(dirPath, fileName);
		if (file.isFile())
		{
			PropertyConfigurator.configureAndWatch(file.getAbsolutePath(), reloadMillis);
		}
		else
		{
			BasicConfigurator.configure();
			Logger.getLogger(Log4jUtils.class).warn(
					"Logging configuration file " + file.getAbsolutePath() + " not found, using console logging");
		}
	}
}
