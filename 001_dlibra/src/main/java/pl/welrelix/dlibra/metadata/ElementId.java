/*
 * Abstract base for typed element ids, each wrapping a Long.
 */
package pl.welrelix.dlibra.metadata;

import pl.welrelix.dlibra.common.Id;

public abstract class ElementId extends Id {

	public ElementId(Long id) {
		super(id);
	}

}
