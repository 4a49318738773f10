/*
 * Typed publication image identifier that passes its Long to ElementId.
 */
package pl.welrelix.dlibra.metadata;

public class PublicationImageId extends ElementId {
    public PublicationImageId(final Long id) {
        super(id);
    }
}
