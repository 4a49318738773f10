package pl.welrelix.dlibra.event;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Class which packages more than one ElementEventMatcher. Each of ElementEventMatchers works using its own set of registered event
 * classes and acceptable element classes.
 */
public class ExtendedElementEventMatcher extends BasicEventMatcher
{
	private Set<ElementEventMatcher> elementMatchers = Collections.synchronizedSet(new HashSet<ElementEventMatcher>());

	/**
	 * Create a new ExtendedEventMatcher.
	 * 
	 * @param acceptableElementEventIdPairs
	 *            A map where keys are arrays of registered event classes (extending AbstractElementEvent). Value of each entry is
	 *            an array of acceptable element classes (extending ElementId).
	 * @param otherAcceptableEvents
	 *            The list of possible event classes that the matcher can accept.
	 * @throws IllegalArgumentException
	 *             Thrown when a registered event class does not extend AbstractElementEvent or an element class does not extend
	 *             ElementId
	 */
	public ExtendedElementEventMatcher(Map<Class[], Class[]> acceptableElementEventIdPairs, Class[] otherAcceptableEvents)
			throws IllegalArgumentException
	{
		// The other events are checked by this matcher itself, with no element class filter.
		super(otherAcceptableEvents);
		try
		{
			// Each map entry becomes a separate ElementEventMatcher. An invalid entry throws
			// IllegalArgumentException out of this constructor.
			for (Map.Entry<Class[], Class[]> entry : acceptableElementEventIdPairs.entrySet())
			{
				elementMatchers.add(new ElementEventMatcher(entry.getKey(), entry.getValue()));
			}
		}
		catch (ArrayIndexOutOfBoundsException e)
		{
		}
	}

	@Override
	public boolean matchEvent(AbstractEvent event)
	{
		// Returns false early, so neither super nor any element matcher sees a null event.
		if (event == null)
			return false;

		boolean match = super.matchEvent(event);
		Iterator<ElementEventMatcher> i = elementMatchers.iterator();
		// The plain event list is tried first, then the element matchers one by one, stopping at
		// the first match.
		while (i.hasNext() && !match)
		{
			ElementEventMatcher elementMatcher = i.next();
			match = elementMatcher.matchEvent(event);
		}
		return match;
	}
}
