/*
 * Image bytes and type from DLImage plus an element id; subclasses decide which element id the
 * image maps to.
 */
package pl.welrelix.dlibra.metadata;

import pl.welrelix.dlibra.common.DLImage;

public abstract class ElementImage extends DLImage {

	private ElementId id = null;

	public ElementImage(byte[] bytes, String type, ElementId elementId) {
		super(bytes, type);
		id = elementId;
	}

	public ElementId getImageId() {
		return this.id;
	}

	public void setImageId(ElementId id) {
		this.id = id;
	}

	public abstract ElementId getElementId();

}
