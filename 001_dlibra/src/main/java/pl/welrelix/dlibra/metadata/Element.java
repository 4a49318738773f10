/*
 * Base for library elements stored in DLObject key tables: id, parent id, name and notes are
 * global values read and written by key, and subclasses add their own keys through the
 * constructor. Length limits are published as constants but are not checked by these setters.
 */
package pl.welrelix.dlibra.metadata;

import pl.welrelix.dlibra.common.DLObject;
import pl.welrelix.util.Tables;

public abstract class Element extends DLObject {

	protected static final String PARENT_ID_KEY = "PARENT_ID";

	protected static final String NAME_KEY = "NAME";

	protected static final String NOTES_KEY = "NOTES";

	private static final String[] GKEYS = { PARENT_ID_KEY, NAME_KEY, NOTES_KEY };

	public static final int MAX_NAME_LENGTH = 300;

	public static final int MAX_NOTES_LENGTH = 1000;

	public static final int MAX_DELETE_REASON_LENGTH = 500;

	public Element(String[] gkeys, String[] lkeys, ElementId elementId, ElementId parentId) {
		this(gkeys, lkeys, elementId, parentId, null);
	}

	public Element(String[] gkeys, String[] lkeys, ElementId elementId, ElementId parentId,
		 String languageName) {
		// The base keys come first in the combined list, and id and parent are stored right after
		// the keys are registered.
		super(Tables.combine(GKEYS, gkeys), lkeys, languageName);

		setId(elementId);
		setParentId(parentId);
	}

	public void setId(ElementId id) {
		setG("ID", id);
	}

	public ElementId getId() {
		return (ElementId) getG("ID");
	}

	public void setName(String name) {
		setG(NAME_KEY, name);
	}

	public String getName() {
		return (String) getG(NAME_KEY);
	}

	public void setParentId(ElementId parentId) {
		setG(PARENT_ID_KEY, parentId);
	}

	public ElementId getParentId() {
		return (ElementId) getG(PARENT_ID_KEY);
	}

	public void setNotes(String notes) {
		setG(NOTES_KEY, notes);
	}

	public String getNotes() {
		return (String) getG(NOTES_KEY);
	}

	/**
	 * Returns the name, so an element without one prints as null.
	 */
	@Override
	public String toString() {
		return getName();
	}

}
