/*
 * Typed id for editions, wrapping a Long through ElementId.
 */
package pl.welrelix.dlibra.metadata;

public class EditionId extends ElementId {

	public EditionId(Long id) {
		super(id);
	}

}
