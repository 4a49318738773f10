/*
 * Typed id for a library collection, wrapping a Long through ElementId.
 */
package pl.welrelix.dlibra.metadata;

public class LibCollectionId extends ElementId {
	
	public LibCollectionId(Long id) {
		super(id);
	}
}
