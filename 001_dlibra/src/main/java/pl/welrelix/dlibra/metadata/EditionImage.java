/*
 * Image of an edition whose element id is an EditionId built from the image id's number.
 */
package pl.welrelix.dlibra.metadata;

public class EditionImage extends ElementImage {

	public EditionImage(byte[] bytes, String type, ElementId id) {
		super(bytes, type, id);
	}

	public EditionImageId getEditionImageId() {
		return (EditionImageId) getImageId();
	}

	@Override
	public ElementId getElementId() {
		return new EditionId(getImageId().getId());
	}
}
