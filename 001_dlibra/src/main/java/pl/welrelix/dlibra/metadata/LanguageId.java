/*
 * Typed id for a language, wrapping a Long through the common Id class.
 */
package pl.welrelix.dlibra.metadata;

import pl.welrelix.dlibra.common.Id;

public class LanguageId extends Id {

	public LanguageId(Long id) {
		super(id);
	}
}
