/*
 * Typed ElementId for a version, wrapping the Long key given to it.
 */
package pl.welrelix.dlibra.metadata;

public class VersionId extends ElementId {
	public VersionId(Long id) {
		super(id);
	}
}
