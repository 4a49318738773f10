/*
 * Checks that events and publication messages survive being rebuilt by class name from their
 * stored properties. Each of the fourteen element events is passed to AbstractEvent.formEvent with
 * its id, service id, timestamp and properties, and the rebuilt event must have the same class,
 * properties, element id and actor and report itself consistent. Each of the six publication
 * messages is rebuilt by AbstractMessage.formMessage and must keep its publication id, default
 * text and subject.
 */
package pl.welrelix.dlibra.event.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import pl.welrelix.dlibra.event.AbstractEvent;
import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.message.AbstractMessage;
import pl.welrelix.dlibra.message.AbstractPublicationMessage;
import pl.welrelix.dlibra.message.GeneralPublicationMessage;
import pl.welrelix.dlibra.message.MessageId;
import pl.welrelix.dlibra.message.PublicationAcceptedMessage;
import pl.welrelix.dlibra.message.PublicationCorrectedMessage;
import pl.welrelix.dlibra.message.PublicationCreatedMessage;
import pl.welrelix.dlibra.message.PublicationDeletedMessage;
import pl.welrelix.dlibra.message.PublicationToCorrectionMessage;
import pl.welrelix.dlibra.metadata.DirectoryId;
import pl.welrelix.dlibra.metadata.EditionId;
import pl.welrelix.dlibra.metadata.EditionImageId;
import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.UserId;

public class EventsAndMessagesTest {

    /**
     * The same actor and publication or edition ids feed every event, so a mismatch after
     * rebuilding points at the stored properties.
     */
    private static final EventId ID = new EventId(1L);
    private static final ServiceId MS = new ServiceId(2L);
    private static final UserId ACTOR = new UserId(4L);
    private static final PublicationId PUB = new PublicationId(5L);
    private static final EditionId ED = new EditionId(12L);

    @Test
    public void eachEventRebuiltFromItsStoredPropertiesEqualsTheStoredOne() throws Exception {
        List<AbstractElementEvent> events = Arrays.asList(new CreateElementEvent(ID, MS, ED, PUB, ACTOR),
                new CreatePublicationEvent(ID, MS, PUB, new DirectoryId(1L), (byte) 4, (byte) 1, ACTOR),
                new CreatePublicationStructureEvent(ID, MS, PUB, ACTOR), new DeleteEditionImageEvent(ID, MS, ED, ACTOR),
                new DeleteElementEvent(ID, MS, ED, ACTOR), new DeleteImageEvent(ID, MS, new EditionImageId(12L), ACTOR),
                new ModifyElementEvent(ID, MS, ED, ACTOR), new ModifyElementMetadataEvent(ID, MS, PUB, ACTOR),
                new ModifyImageEvent(ID, MS, new EditionImageId(12L), ACTOR), new MoveElementEvent(ID, MS, PUB, ACTOR),
                new PublicationFromCollectionEvent(ID, MS, PUB, ACTOR), new PublicationToCollectionEvent(ID, MS, PUB, ACTOR),
                new PublishEditionEvent(ID, MS, ED, 1, ACTOR), new SetPublicationOrderEvent(ID, MS, PUB, ACTOR));
        for (AbstractElementEvent event : events) {
            // Only the class name and stored values go in, so any field not kept in the properties
            // would come back different.
            AbstractElementEvent rebuilt = (AbstractElementEvent) AbstractEvent.formEvent(event.getClass().getName(),
                    event.getId(), event.getServiceId(), MS, event.getTimestamp(), event.getProperties());
            assertEquals(event.getClass(), rebuilt.getClass());
            assertEquals(event.getProperties(), rebuilt.getProperties());
            assertEquals(event.getElementId(), rebuilt.getElementId());
            assertEquals(ACTOR, rebuilt.getActorId());
            assertTrue(rebuilt.isConsistent());
        }
        // Index 1 is the CreatePublicationEvent; rebuilding it under a fresh timestamp shows that
        // the parent id and the first byte argument, read back as the status, come from the
        // properties alone.
        CreatePublicationEvent created = (CreatePublicationEvent) AbstractEvent.formEvent(CreatePublicationEvent.class.getName(),
                ID, MS, MS, new Timestamp(0L), events.get(1).getProperties());
        assertEquals(new DirectoryId(1L), created.getParentId());
        assertEquals(Byte.valueOf((byte) 4), created.getStatus());
        // Index 12 is the PublishEditionEvent built with 1 as its published value.
        assertEquals(Integer.valueOf(1), ((PublishEditionEvent) events.get(12)).getPublished());
        // A creation event without a parent keeps a null parent id instead of failing.
        assertNull(new CreateElementEvent(ID, MS, ED, null, ACTOR).getParentId());
    }

    @Test
    public void messagesRebuiltFromTheirPropertiesKeepThePublicationAndTemplates() throws Exception {
        // One receiver, id 8, is shared by each message and its rebuilt copy.
        Set<UserId> receivers = Collections.singleton(new UserId(8L));
        List<AbstractPublicationMessage> messages = Arrays.asList(new GeneralPublicationMessage(null, ACTOR, receivers, PUB),
                new PublicationAcceptedMessage(null, ACTOR, receivers, PUB), new PublicationCorrectedMessage(null, ACTOR, receivers, PUB),
                new PublicationCreatedMessage(null, ACTOR, receivers, PUB), new PublicationDeletedMessage(null, ACTOR, receivers, PUB),
                new PublicationToCorrectionMessage(null, ACTOR, receivers, PUB));
        for (AbstractPublicationMessage message : messages) {
            // The subject is set before rebuilding so that it is part of the properties that
            // formMessage receives.
            message.setMessageSubject(message.getDefaultSubject());
            AbstractPublicationMessage rebuilt = (AbstractPublicationMessage) AbstractMessage.formMessage(message.getClass().getName(),
                    new MessageId(3L), ACTOR, receivers, message.getTimestamp(), message.getProperties());
            assertEquals(PUB, rebuilt.getPublicationId());
            assertEquals(message.getDefaultText(), rebuilt.getDefaultText());
            assertEquals(message.getDefaultSubject(), rebuilt.getProperty(AbstractMessage.MESSAGE_SUBJECT_KEY));
        }
        // The default subject and text name the publication by its id, 5 here.
        assertEquals("Publication 5", messages.get(0).getDefaultSubject());
        assertEquals("Publication 5 has been accepted by the moderator.", messages.get(1).getDefaultText());
    }
}
