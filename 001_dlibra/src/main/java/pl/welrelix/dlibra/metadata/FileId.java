/*
 * Typed id for a file, wrapping a Long through ElementId.
 */
package pl.welrelix.dlibra.metadata;

public class FileId extends ElementId {

    public FileId(Long id) {
        super(id);
    }
}
