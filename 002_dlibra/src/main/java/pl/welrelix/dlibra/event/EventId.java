package pl.welrelix.dlibra.event;

import pl.welrelix.dlibra.common.Id;

/**
 * An identifier of an event object containing a long value.
 * 
 */
public class EventId extends Id {

	private static final long serialVersionUID = -176850838844725392L;

	/**
	 * The Long value is held by the Id base class.
	 */
	public EventId(Long id) {
	super(id);
    }
}
