/*
 * Tag data carried in the key-value store inherited from DLObject: each accessor reads or writes
 * one named key through setG and getG, casting the stored object on read. The constructor fills
 * id, value, login and edition only; state, moderator, comment, creation date and edition name are
 * set afterwards through their setters.
 */
package pl.welrelix.dlibra.metadata;

import java.util.Date;

import pl.welrelix.dlibra.common.DLObject;
import pl.welrelix.dlibra.common.Info;
import pl.welrelix.dlibra.user.UserId;

public class Tag extends DLObject {

	/**
	 * State flags are distinct bits so they can be OR-ed into masks: NEW_REJECTED 1, NEW_ACCEPTED
	 * 2, NEW 3, REJECTED 4, ACCEPTED 8, MODERATED 12, DEL_REJECTED 16, DEL_ACCEPTED 32, and
	 * ALL_TAGS 63, which still fits in a byte.
	 */
	public static final byte NEW_REJECTED = 1, NEW_ACCEPTED = 1 << 1,
			/* new */NEW = NEW_REJECTED | NEW_ACCEPTED,
	// moderated
	REJECTED = 1 << 2,
			ACCEPTED = 1 << 3,
			// moderated
			MODERATED = ACCEPTED | REJECTED,
			// deleted new rejected
			DEL_REJECTED = 1 << 4,
			// deleted accepted
			DEL_ACCEPTED = 1 << 5,
			// all kinds of tags
			ALL_TAGS = NEW_REJECTED | NEW_ACCEPTED | REJECTED | ACCEPTED
					| DEL_REJECTED | DEL_ACCEPTED;

	private static final String VALUE_KEY = "VALUE", EDITION_ID_KEY = "EDITION_ID",
			LOGIN_KEY = "LOGIN", STATE_KEY = "STATE",
			MODERATOR_ID_KEY = "MODERATOR_ID", COMMENT_KEY = "COMMENT",
			EDITION_NAME_KEY = "EDITION_NAME", CREATION_DATE_KEY = "CREATION_DATE";

	private static final String GKEYS[] = { VALUE_KEY, EDITION_ID_KEY, LOGIN_KEY,
			STATE_KEY, MODERATOR_ID_KEY, COMMENT_KEY, CREATION_DATE_KEY };

	public Tag(TagId tagId, String value, String language, String login,
			EditionId ediId) {
		super(GKEYS, null, language);
		this.setId(tagId);
		this.setValue(value);
		this.setLogin(login);
		this.setEditionId(ediId);
	}

	public void setId(TagId id) {
		setG("ID", id);
	}

	@Override
	public TagId getId() {
		return (TagId) getG("ID");
	}

	public void setValue(String value) {
		setG(VALUE_KEY, value);
	}

	public String getValue() {
		return (String) getG(VALUE_KEY);
	}

	public EditionId getEditionId() {
		return (EditionId) getG(EDITION_ID_KEY);
	}

	public void setEditionId(EditionId ediId) {
		setG(EDITION_ID_KEY, ediId);
	}

	public void setLogin(String login) {
		setG(LOGIN_KEY, login);
	}

	public String getLogin() {
		return (String) getG(LOGIN_KEY);
	}

	/**
	 * Takes a boxed Byte, so null can be stored; getState casts whatever was stored back to Byte.
	 */
	public void setState(Byte state) {
		setG(STATE_KEY, state);
	}

	public Byte getState() {
		return (Byte) getG(STATE_KEY);
	}

	public void setModeratorId(UserId actId) {
		setG(MODERATOR_ID_KEY, actId);
	}

	public UserId getModeratorId() {
		return (UserId) getG(MODERATOR_ID_KEY);
	}

	public void setComment(String comment) {
		setG(COMMENT_KEY, comment);
	}

	public String getComment() {
		return (String) getG(COMMENT_KEY);
	}

	public void setCreationDate(Date date) {
		setG(CREATION_DATE_KEY, date);
	}

	public Date getCreationDate() {
		return (Date) getG(CREATION_DATE_KEY);
	}

	public void setEditionName(String name) {
		setG(EDITION_NAME_KEY, name);
	}

	public String getEditionName() {
		return (String) getG(EDITION_NAME_KEY);
	}

	/**
	 * Returns the tag text alone, so a tag's printed form is just its value.
	 */
	@Override
	public String toString() {
		return getValue();
	}

	/**
	 * Tags have no Info view; any caller asking for one gets UnsupportedOperationException.
	 */
	@Override
	public Info getInfo() {
		throw new UnsupportedOperationException();
	}
}
