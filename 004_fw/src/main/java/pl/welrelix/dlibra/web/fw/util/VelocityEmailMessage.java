package pl.welrelix.dlibra.web.fw.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.mail.SendFailedException;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.SimpleEmail;
import org.apache.log4j.Logger;
import org.apache.velocity.VelocityContext;

import pl.welrelix.dlibra.web.common.util.ActionStatus;
import pl.welrelix.dlibra.web.common.util.VelocityRenderer;
import pl.welrelix.dlibra.web.fw.exceptions.VelocityException;
import pl.welrelix.util.EmailManager;

public class VelocityEmailMessage
{

	public static final String P_SENDING_EXCEPTION = "sending-exception";

	/**
	 * Email not sent, because it was wrong. No information about why. Email
	 * should not be tried to be resend.
	 */
	public static final String T_EMAIL_SENDING_STATUS_WRONG = "wrong";

	/**
	 * Failed to sent the email to some addresses.
	 */
	public static final String T_EMAIL_SENDING_STATUS_FAILED_SENT = "failed-sent";

	/**
	 * User email failed to be sent because of some probably transient
	 * exception. Should be resent later.
	 */
	public static final String T_EMAIL_SENDING_STATUS_FAILED_MAIL = "failed-mail";

	/**
	 * Email was sent to all addresses.
	 */
	public static final String T_EMAIL_SENDING_STATUS_OK = "ok";

	private static final Logger logger = Logger.getLogger(VelocityEmailMessage.class);

	public static final String DEF_SUBJECT_PREFIX = "[dLibra WWW message] ";

	/**
	 * Template to used in rendering some template
	 */
	private final String template;

	/**
	 * Email subject
	 */
	private String subject;

	/**
	 * Email return address
	 */
	private final String fromField;

	/**
	 * List of recipients.
	 */
	private Collection<String> toAddresses;

	/**
	 * Content mime type
	 */
	private String mimetype = "text/html";

	private static final VelocityRenderer vr = new VelocityRenderer();

	public VelocityEmailMessage(String template, String subject, String fromField, Collection<String> toAddresses, String mimeType)
	{
		this(template, subject, fromField, toAddresses, mimeType, null);
	}

	public VelocityEmailMessage(String template, String subject, String fromField, Collection<String> toAddresses, String mimeType,
			String subjectPrefix)
	{
		this.template = template;
		this.subject = subject;
		this.fromField = fromField;
		this.toAddresses = toAddresses;
		if (mimeType != null)
		{
			this.mimetype = mimeType;
		}
		if (null != subjectPrefix)
		{
			this.subjectPrefix = subjectPrefix;
		}
	}

	public VelocityEmailMessage(String template, String subject, String fromField, String toAddress)
	{
		this(template, subject, fromField, Arrays.asList(new String[] {toAddress}), null, null);
	}

	public void setMimetype(String mimetype)
	{
		this.mimetype = mimetype;
	}

	private String subjectPrefix = DEF_SUBJECT_PREFIX;

	public SimpleEmail getSimpleEmail(VelocityContext context) throws EmailException, VelocityException
	{

		try
		{
			String renderedMessage = vr.render(context, template);

			SimpleEmail email = EmailManager.getSimpleEmailMessage();

			email.setSubject(subjectPrefix + subject.replaceAll("<", "("));

			synchronized (toAddresses)
			{
				Iterator<String> iter = toAddresses.iterator();
				while (iter.hasNext())
				{
					email.addTo(iter.next());
				}
			}

			email.addReplyTo(fromField);
			email.setContent(renderedMessage, mimetype + "; charset=" + EmailManager.getMessageEncoding());
			return email;
		}
		catch (EmailException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new VelocityException("Exception while rendering email message.", e);
		}
	}

	/**
	 * Prepares SimpleEmailMessage and tryes to sent it, at the end returns
	 * result of action.
	 * 
	 * @param context
	 * 
	 * @return ActionStatus of operation ending with or without success.
	 */
	public ActionStatus prepareAndSendEmail(VelocityContext context)
	{
		ActionStatus status = null;

		try
		{
			status = prepareAndTryToSend(context);
		}
		catch (EmailException e)
		{

			status = new ActionStatus(false);
			status.setMessage(T_EMAIL_SENDING_STATUS_FAILED_SENT);

			StringBuffer message = new StringBuffer();

			message.append("Failed to send email to :");

			if (e.getCause() instanceof SendFailedException)
			{
				SendFailedException sendingException = (SendFailedException) e.getCause();
				status.set(P_SENDING_EXCEPTION, sendingException.getInvalidAddresses());
				message.append(Arrays.toString(sendingException.getInvalidAddresses()));
				message.append(" and other " + ArrayUtils.getLength(sendingException.getValidUnsentAddresses()) + " valid addresses");
			}
			else
			{
				message.append(e.getMessage());
			}

			if (logger.isDebugEnabled())
			{
				logger.error(message.toString(), e);
			}
			else
			{
				logger.error(message);
			}
		}

		return status;
	}

	/**
	 * Prepares SimpleEmailMessage and tryes to sent it, at the end returns
	 * result of action.
	 * 
	 * @param context
	 * @return Action status with true if everything ok, false if the message
	 *         could not be prepared. In that case status will consist message
	 *         ({@link pl.welrelix.dlibra.web.common.util.ActionStatus#getMessage()})
	 *         {@link #T_EMAIL_SENDING_STATUS_FAILED_SENT}.
	 * @throws EmailException
	 *             if the email could not be sent
	 */
	public ActionStatus prepareAndTryToSend(VelocityContext context) throws EmailException
	{
		ActionStatus status = new ActionStatus(true);
		try
		{
			SimpleEmail email = getSimpleEmail(context);
			email.send();
		}
		catch (VelocityException e)
		{
			status.setMessage(T_EMAIL_SENDING_STATUS_FAILED_SENT).setSuccess(false);
			logger.error("Error while preparing user message.", e);
		}

		return status;
	}
}
