// Replacement of the maker's general library, written from its callers.
package pl.welrelix.util;

import java.util.Properties;

import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.SimpleEmail;

/**
 * Hands out e-mail messages preset with the SMTP server and sender from the
 * configuration (keys smtp.host, smtp.port, from.web.mail).
 */
public class EmailManager
{
	private static final String MESSAGE_ENCODING = "UTF-8";

	private static Properties properties = new Properties();

	public static synchronized void setProperties(Properties props)
	{
		Properties copy = new Properties();
		copy.putAll(props);
		properties = copy;
	}

	public static synchronized SimpleEmail getSimpleEmailMessage() throws EmailException
	{
		SimpleEmail email = new SimpleEmail();
		email.setCharset(MESSAGE_ENCODING);
		email.setHostName(properties.getProperty("smtp.host"));
		String port = properties.getProperty("smtp.port");
		if (port != null && port.trim().length() > 0)
			email.setSmtpPort(Integer.parseInt(port.trim()));
		String from = properties.getProperty("from.web.mail");
		if (from != null)
			email.setFrom(from);
		return email;
	}

	public static String getMessageEncoding()
	{
		return MESSAGE_ENCODING;
	}
}
