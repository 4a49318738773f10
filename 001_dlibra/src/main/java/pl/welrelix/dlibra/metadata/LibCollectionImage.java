/*
 * Image of a library collection. Its element id is rebuilt as a LibCollectionId from the numeric
 * value of the image id.
 */
package pl.welrelix.dlibra.metadata;

public class LibCollectionImage extends ElementImage{

	public LibCollectionImage(byte data[], String mimeType, ElementId elementId) {
		super(data, mimeType, elementId);
	}

	public LibCollectionImageId getCollectionImageId(){
		return (LibCollectionImageId)getImageId();
	}

	public ElementId getElementId(){
		return new LibCollectionId(getImageId().getId());
	}
}
