/*
 * Message saying a publication needs correction after a moderator check, with a fixed subject, a
 * text naming the publication and a property key for the reason.
 */
package pl.welrelix.dlibra.message;

import java.sql.Timestamp;
import java.util.Properties;
import java.util.Set;

import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.user.UserId;

public class PublicationToCorrectionMessage extends AbstractPublicationMessage {

    private static final String DEFAULT_MESSAGE_SUBJECT = "Publication needs correction";

    private static final String DEFAULT_MESSAGE_TEXT = "Publication X has been checked by the moderator and needs correction.";

    /**
     * Holds the same string as PublicationDeletedMessage.REASON_TEXT_KEY; the reason is read and
     * written with getProperty and setProperty.
     */
    public static final String REASON_TEXT_KEY = "REASON_TEXT_KEY";

    public PublicationToCorrectionMessage(MessageId id, UserId senderId,
                                          Set<UserId> receiverIds, Timestamp date, PublicationId publicationId) {

        super(id, senderId, receiverIds, date, publicationId);
    }

    public PublicationToCorrectionMessage(MessageId id, UserId senderId,
                                          Set<UserId> receiverIds, Timestamp date, Properties properties) {

        // Matches messageConstructorParameters, which formMessage uses to recreate this class.
        super(id, senderId, receiverIds, date, properties);
    }

    public PublicationToCorrectionMessage(MessageId id, UserId senderId,
                                          Set<UserId> receiverIds, PublicationId publicationId) {

        super(id, senderId, receiverIds, publicationId);
    }

    @Override
    public String getDefaultSubject() {
        return DEFAULT_MESSAGE_SUBJECT;
    }

    @Override
    public String getDefaultText() {
        // The template holds one capital X, so replace changes just that spot, e.g. 42 gives
        // "Publication 42 has been checked by the moderator and needs correction."
        return DEFAULT_MESSAGE_TEXT.replace("X", getPublicationId().toString());
    }

}
