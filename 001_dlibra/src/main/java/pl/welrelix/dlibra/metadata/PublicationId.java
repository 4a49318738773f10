/*
 * Typed publication identifier that passes its Long to ElementId.
 */
package pl.welrelix.dlibra.metadata;

public class PublicationId extends ElementId {
    public PublicationId(final Long id) {
        super(id);
    }
}
