/*
 * Builds one matcher that accepts ModifyElementEvent only for edition ids and DeleteElementEvent
 * for any element, then checks that an unlisted event class, MoveElementEvent, is rejected
 * whatever its element.
 */
package pl.welrelix.dlibra.event;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

import pl.welrelix.dlibra.event.metadata.DeleteElementEvent;
import pl.welrelix.dlibra.event.metadata.ModifyElementEvent;
import pl.welrelix.dlibra.event.metadata.MoveElementEvent;
import pl.welrelix.dlibra.metadata.DirectoryId;
import pl.welrelix.dlibra.metadata.EditionId;
import pl.welrelix.dlibra.service.ServiceId;
import pl.welrelix.dlibra.user.UserId;

/**
 * Events are accepted by their class, and for element events also by the class of their element.
 */
public class ExtendedElementEventMatcherTest
{
	@Test
	public void acceptsByEventClassAndElementClass()
	{
		// Array keys hash and compare by identity, so this map serves for iterating its pairs, not
		// for lookup by an equal array.
		Map<Class[], Class[]> elementEvents = new HashMap<Class[], Class[]>();
		elementEvents.put(new Class[] { ModifyElementEvent.class }, new Class[] { EditionId.class });
		EventMatcher matcher = new ExtendedElementEventMatcher(elementEvents, new Class[] { DeleteElementEvent.class });
		ServiceId source = new ServiceId(1L);
		UserId actor = new UserId(2L);

		assertTrue(matcher.matchEvent(new ModifyElementEvent(null, source, new EditionId(3L), actor)));
		assertFalse(matcher.matchEvent(new ModifyElementEvent(null, source, new DirectoryId(3L), actor)));
		// Listed in the plain class array, so a directory id passes where it would fail for
		// ModifyElementEvent.
		assertTrue(matcher.matchEvent(new DeleteElementEvent(null, source, new DirectoryId(3L), actor)));
		assertFalse(matcher.matchEvent(new MoveElementEvent(null, source, new EditionId(3L), actor)));
	}
}
