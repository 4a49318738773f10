/*
 * Typed id for a collection image, wrapping a Long through ElementId.
 */
package pl.welrelix.dlibra.metadata;

public class LibCollectionImageId extends ElementId {

	public LibCollectionImageId (Long id) {
		super(id);
	}
}
