/*
 * Element that adds a localized description, stored under the DESCRIPTION key ahead of any
 * subclass-specific localized keys.
 */
package pl.welrelix.dlibra.metadata;

import pl.welrelix.util.Tables;

public abstract class DescribedElement extends Element {

	private static final String DESCRIPTION_KEY = "DESCRIPTION";

	private static final String[] LKEYS = { DESCRIPTION_KEY };

	/**
	 * Reported by getMaxDescriptionLength; setDescription does not check it.
	 */
	private static final int MAX_DESCRIPTION_LENGTH = 1000;

	protected DescribedElement(String[] gkeys, String[] lkeys, ElementId elementId, ElementId parentId,
		 String languageName) {
		// LKEYS goes first so that DESCRIPTION is registered for every subclass.
		super(gkeys, Tables.combine(LKEYS, lkeys) , elementId, parentId, languageName);
	}

	public void setDescription(String description) {
		setL(DESCRIPTION_KEY, description);
	}

	public String getDescription() {
		return (String) getL(DESCRIPTION_KEY);
	}

	public int getMaxDescriptionLength() {
		return MAX_DESCRIPTION_LENGTH;
	}
	
}
