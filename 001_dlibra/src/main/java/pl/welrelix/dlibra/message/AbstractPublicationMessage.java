/*
 * Adds a publication id to a message by storing it in the properties map as two strings, its class
 * name and numeric value, and reading it back through createId.
 */
package pl.welrelix.dlibra.message;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;
import java.util.Set;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.user.UserId;

public abstract class AbstractPublicationMessage extends AbstractMessage {
	public static final String PUBLICATION_ID_KEY = "PUBLICATION_ID_KEY";

	public static final String PUBLICATION_ID_CLASS_KEY = "PUBLICATION_ID_CLASS_KEY";

	public AbstractPublicationMessage(MessageId id, UserId senderId, Set<UserId> receiverIds, Timestamp date,
			PublicationId publicationId) {
		super(id, senderId, receiverIds, date);
		// Runs after super so the properties map already exists; a null id stores the Id class
		// name and the NULL marker, so getPublicationId later returns null.
		setProperties(publicationId);
	}

	public AbstractPublicationMessage(MessageId id, UserId senderId, Set<UserId> receiverIds, Timestamp date,
			Properties properties) {
		// Expects the publication entries to be present already in the copied map.
		super(id, senderId, receiverIds, date, properties);
	}

	public AbstractPublicationMessage(MessageId id, UserId senderId, Set<UserId> receiverIds, PublicationId publicationId) {
		this(id, senderId, receiverIds, new Timestamp(new Date().getTime()), publicationId);
	}

	public PublicationId getPublicationId() {
		return (PublicationId) createId(PUBLICATION_ID_CLASS_KEY, PUBLICATION_ID_KEY);
	}

	private void setProperties(PublicationId publicationId) {
		setProperty(PUBLICATION_ID_CLASS_KEY,
				publicationId == null ? Id.class.getName() : publicationId.getClass().getName());
		setProperty(PUBLICATION_ID_KEY, publicationId == null ? NULL : publicationId.getId().toString());
	}
}
