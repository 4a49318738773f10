/*
 * Message reporting that a moderator deleted a publication; it also names a property key for a
 * reason text.
 */
package pl.welrelix.dlibra.message;

import java.sql.Timestamp;
import java.util.Properties;
import java.util.Set;

import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.user.UserId;

public class PublicationDeletedMessage extends AbstractPublicationMessage {

    private static final String DEFAULT_MESSAGE_SUBJECT = "Publication deleted";

    private static final String DEFAULT_MESSAGE_TEXT = "Publication X has been deleted by the moderator.";

    /**
     * Same string as PublicationToCorrectionMessage.REASON_TEXT_KEY, so both classes address one
     * property entry; a value set through setProperty travels in the properties map.
     */
    public static final String REASON_TEXT_KEY = "REASON_TEXT_KEY";

    public PublicationDeletedMessage(MessageId id, UserId senderId,
                                     Set<UserId> receiverIds, Timestamp date, PublicationId publicationId) {

        super(id, senderId, receiverIds, date, publicationId);
    }

    public PublicationDeletedMessage(MessageId id, UserId senderId,
                                     Set<UserId> receiverIds, Timestamp date, Properties properties) {

        // Matches the constructor formMessage looks up by its five parameter types.
        super(id, senderId, receiverIds, date, properties);
    }

    public PublicationDeletedMessage(MessageId id, UserId senderId,
                                     Set<UserId> receiverIds, PublicationId publicationId) {

        super(id, senderId, receiverIds, publicationId);
    }

    @Override
    public String getDefaultSubject() {
        return DEFAULT_MESSAGE_SUBJECT;
    }

    @Override
    public String getDefaultText() {
        // The id string replaces the single X, e.g. 42 gives "Publication 42 has been deleted by
        // the moderator."
        return DEFAULT_MESSAGE_TEXT.replace("X", getPublicationId().toString());
    }

}
