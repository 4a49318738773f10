/*
 * Typed id for edition images, wrapping a Long through ElementId.
 */
package pl.welrelix.dlibra.metadata;

public class EditionImageId extends ElementId {
	public EditionImageId(Long id) {
		super(id);
	}

}
