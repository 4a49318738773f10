package pl.welrelix.dlibra.event;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import pl.welrelix.dlibra.event.metadata.AbstractElementEvent;
import pl.welrelix.dlibra.metadata.ElementId;

/**
 * Special event matcher for ElementId events
 */
public class ElementEventMatcher extends BasicEventMatcher
{
	/** Set of element classes that the matcher accepts */
	private Set<Class> acceptableElementClasses = Collections.synchronizedSet(new HashSet<Class>());

	/**
	 * Constructor
	 * 
	 * @param acceptableEventClasses
	 *            Set of registered events' classes. All these classes must extend AbstractElementEvent class.
	 * @param acceptableElementClasses
	 *            Set of element classes that the matcher is interested in. All these classes must extend ElementId class
	 * @throws IllegalArgumentException
	 *             when any of the given classes does not extend the required class
	 */
	public ElementEventMatcher(Class[] acceptableEventClasses, Class[] acceptableElementClasses)
	{
		// super must come first, so the event classes are handed up before they are validated. A
		// failed check still aborts construction.
		super(acceptableEventClasses);
		// A null array in either argument throws NullPointerException.
		for (Class clazz : acceptableEventClasses)
		{
			if (!AbstractElementEvent.class.isAssignableFrom(clazz))
				throw new IllegalArgumentException("First parameter: Only subclasses of AbstractElementEvent can be used!");
		}
		for (Class clazz : acceptableElementClasses)
		{
			if (!ElementId.class.isAssignableFrom(clazz))
				throw new IllegalArgumentException("Second parameter: Only subclasses of ElementId can be used!");
		}
		// An empty element class array is allowed, but then matchEvent never returns true.
		this.acceptableElementClasses.addAll(Arrays.asList(acceptableElementClasses));
	}

	@Override
	public boolean matchEvent(AbstractEvent event)
	{
		// The cast below relies on the constructor check that every registered event class extends
		// AbstractElementEvent.
		boolean result = super.matchEvent(event);

		if (result)
		{
			Iterator<Class> iter = this.acceptableElementClasses.iterator();
			while (iter.hasNext())
			{
				Class elementTypeClass = iter.next();
				// A null element id matches no class, because isInstance(null) is false.
				if (elementTypeClass.isInstance(((AbstractElementEvent) event).getElementId()))
					return true;
			}
		}

		return false;
	}
}
