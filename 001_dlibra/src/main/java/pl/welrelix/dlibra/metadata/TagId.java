package pl.welrelix.dlibra.metadata;

import pl.welrelix.dlibra.common.Id;

/**
 * Tag identifier. TagFilter.getTagId casts the first filter id to this type.
 */
public class TagId extends Id {

	/**
	 * Create dlibra id for a new tag.
	 * It's the user's responsibility to check whether id is unique.
	 */
	public TagId(Long id) {
		super(id);
	}
}
