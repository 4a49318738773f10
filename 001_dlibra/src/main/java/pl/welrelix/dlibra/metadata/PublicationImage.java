package pl.welrelix.dlibra.metadata;

/**
 * Databse publication image entity. The class represents publication images in
 * the database. It is a child of the <code>ElementImage</code> but in
 * contrast with it, this classs stores information about the id of the
 * publication. The class provides alson a method to retrieve
 * <code>PublicationId</code> of the image.
 * 
 */
public class PublicationImage extends ElementImage {

    /**
     * Constructs a new image object.
     * 
     * @param bytes
     *            byte array of the image
     * @param imageType
     *            image type
     * @param imageElement
     *            id of the element that should contain the image
     */
    public PublicationImage(final byte[] bytes, final String imageType, final ElementId imageElement) {
        super(bytes, imageType, imageElement);
    }

    public PublicationImageId getPublicationImageId() {
        // The cast expects the stored id to be a PublicationImageId; any other id type throws
        // ClassCastException.
        return (PublicationImageId) super.getImageId();
    }

    @Override
    public ElementId getElementId() {
        // Reuses the image id's numeric value as the publication id, so both carry the same
        // number.
        return new PublicationId(getImageId().getId());
    }
}
