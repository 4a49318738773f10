/*
 * Publication message whose default subject and default text both name the publication.
 */
package pl.welrelix.dlibra.message;

import java.sql.Timestamp;
import java.util.Properties;
import java.util.Set;

import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.user.UserId;

public class GeneralPublicationMessage extends AbstractPublicationMessage {

    private static final String DEFAULT_MESSAGE_SUBJECT = "Publication X";

    private static final String DEFAULT_MESSAGE_TEXT = "Access to publication X needed.";

    public GeneralPublicationMessage(MessageId id, UserId senderId,
                                     Set<UserId> receiverIds, Timestamp date, PublicationId publicationId) {

        super(id, senderId, receiverIds, date, publicationId);
    }

    public GeneralPublicationMessage(MessageId id, UserId senderId,
                                     Set<UserId> receiverIds, Timestamp date, Properties properties) {

        super(id, senderId, receiverIds, date, properties);
    }

    public GeneralPublicationMessage(MessageId id, UserId senderId,
                                     Set<UserId> receiverIds, PublicationId publicationId) {

        super(id, senderId, receiverIds, publicationId);
    }

    @Override
    public String getDefaultSubject() {
        // String.replace swaps every capital X for the id's string, e.g. an id printing as 42
        // gives "Publication 42"; the template holds one X only.
        return DEFAULT_MESSAGE_SUBJECT.replace("X", getPublicationId().toString());
    }

    @Override
    public String getDefaultText() {
        // Rebuilds the id from properties on each call; lowercase letters are untouched, so only
        // the single X changes, giving "Access to publication 42 needed."
        return DEFAULT_MESSAGE_TEXT.replace("X", getPublicationId().toString());
    }

}
