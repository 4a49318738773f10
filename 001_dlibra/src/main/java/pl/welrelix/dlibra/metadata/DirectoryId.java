/*
 * Typed id for directories, wrapping a Long through ElementId.
 */
package pl.welrelix.dlibra.metadata;

public class DirectoryId extends ElementId {

	public DirectoryId(Long id) {
		super(id);
	}

}
