/*
 * Holds one message between users: an id, a sender, a receiver set, a timestamp and a Properties
 * map of string values where the subject, text, mail flag and subclass data live. Subclasses keep
 * typed values as a class name plus a numeric string and rebuild them with createId. formMessage
 * recreates a named subclass reflectively from the five parts, so each concrete subclass here
 * declares a constructor taking the Properties map.
 */
package pl.welrelix.dlibra.message;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Set;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.user.UserId;
import pl.welrelix.lang.ReflectionConstructorCache;

public abstract class AbstractMessage implements Serializable {
	public static final String MESSAGE_SUBJECT_KEY = "MESSAGE_SUBJECT_KEY";

	public static final String MESSAGE_TEXT_KEY = "MESSAGE_TEXT_KEY";

	public static final String SEND_MAIL_KEY = "SEND_MAIL_KEY";

	/**
	 * Parameter types in the exact order formMessage passes its arguments; changing either side
	 * alone breaks the constructor lookup.
	 */
	private static final Class[] messageConstructorParameters = { MessageId.class, UserId.class, Set.class,
			Timestamp.class, Properties.class };

	private MessageId id;

	protected Properties properties = new Properties();

	private UserId senderId;

	private Set<UserId> receiverIds;

	private Timestamp timestamp;

	/**
	 * Marker stored in place of an absent id value; it is not a number, so parsing it in createId
	 * fails and yields null.
	 */
	protected static final String NULL = "!!!!NULL!!!!";

	public AbstractMessage(MessageId id, UserId senderId, Set<UserId> receiverIds, Timestamp date) {
		this.id = id;
		this.senderId = senderId;
		this.receiverIds = receiverIds;
		this.timestamp = date;
	}

	public AbstractMessage(MessageId id, UserId senderId, Set<UserId> receiverIds, Timestamp date, Properties properties) {
		this.id = id;
		this.senderId = senderId;
		this.receiverIds = receiverIds;
		this.timestamp = date;
		// Copies the entries so later changes to the caller's map do not reach this message.
		this.properties.putAll(properties);
	}

	public AbstractMessage(MessageId id, UserId senderId, Set<UserId> receiverIds, Properties properties) {
		this(id, senderId, receiverIds, new Timestamp(new Date().getTime()));
		// A null map is accepted and leaves the properties empty; the timestamp is taken from the
		// current time.
		if (properties != null) {
			this.properties.putAll(properties);
		}
	}

	public String getProperty(String key) {
		// Properties rejects a null key with NullPointerException, so a null key yields null here
		// instead.
		try {
			return properties.getProperty(key);
		} catch (NullPointerException e) {
			return null;
		}
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public void setId(MessageId id) {
		this.id = id;
	}

	public MessageId getId() {
		return this.id;
	}

	public Enumeration getKeys() {
		return properties.propertyNames();
	}

	public Properties getProperties() {
		// Returns a copy, so callers cannot change this message's properties through the result.
		Properties result = new Properties();
		result.putAll(properties);
		return result;
	}

	public UserId getSenderId() {
		return senderId;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append("[");
		buffer.append("id = ").append(getId());
		buffer.append(", senderId = ").append(getSenderId());
		buffer.append(", receiverIds = {");
		for (UserId receiver : receiverIds) {
			buffer.append(receiver.getId()).append(",");
		}
		// drop the trailing separator, if any receiver was listed
		if (buffer.charAt(buffer.length() - 1) == ',') {
			buffer.deleteCharAt(buffer.length() - 1);
		}
		buffer.append("}");
		buffer.append(", timestamp = ").append(getTimestamp());
		buffer.append(", attributes = {");
		// Each property is written as key=>value; and the last semicolon is kept, e.g.
		// {a=>1;b=>2;}.
		for (Enumeration propEnum = properties.propertyNames(); propEnum.hasMoreElements();) {
			String key = (String) propEnum.nextElement();
			buffer.append(key).append("=>").append(properties.getProperty(key)).append(";");
		}
		buffer.append("}]");
		return buffer.toString();
	}

	/**
	 * Builds an instance of className through the constructor matching
	 * messageConstructorParameters, passing the arguments in that order.
	 */
	public static AbstractMessage formMessage(String className, MessageId id, UserId senderId, Set<UserId> receiverIds,
			Timestamp timestamp, Properties properties) throws Exception {
		return (AbstractMessage) ReflectionConstructorCache.getObject( //
				className, messageConstructorParameters, //
				new Object[] { id, senderId, receiverIds, timestamp, properties });
	}

	/**
	 * Rebuilds an id from two stored properties, the id class name and its numeric string parsed
	 * with Long.valueOf, e.g. "42" gives that class built from 42. Any exception, such as a
	 * missing value or the NULL marker failing to parse, returns null.
	 */
	protected Id createId(String idClassKey, String idValueKey) {
		if (NULL.equals(idValueKey)) {
			return null;
		} else {
			try {
				return (Id) ReflectionConstructorCache.getObject( //
						getProperty(idClassKey), //
						Id.CONSTRUCTOR_PARAMETRS_CLASSES, //
						new Object[] { Long.valueOf(getProperty(idValueKey)) });
			} catch (Exception e) {
				return null;
			}
		}
	}

	public Set<UserId> getReceiverIds() {
		return receiverIds;
	}

	public void setMessageText(String text) {
		setProperty(MESSAGE_TEXT_KEY, text);
	}

	public void setSendEmail(boolean b) {
		setProperty(SEND_MAIL_KEY, String.valueOf(b));
	}

	public void setMessageSubject(String text) {
		setProperty(MESSAGE_SUBJECT_KEY, text);
	}

	abstract public String getDefaultSubject();

	abstract public String getDefaultText();
}
