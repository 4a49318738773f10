/*
 * Edition of a publication: its parent is a PublicationId, and all its data lives in global keys
 * of the underlying object, including state, creation and modification times, the creating and
 * modifying users, expiration and publication dates, view statistics, votes and an external id.
 * Every constructor ends in the four-argument one, which sets the state to PUBLISHED or NORMAL and
 * the view count to zero, so getState and getEditionWWWStats find values from the start.
 */
package pl.welrelix.dlibra.metadata;

import java.util.Date;

import pl.welrelix.dlibra.common.Info;
import pl.welrelix.dlibra.user.UserInfo;

public class Edition extends IllustratedElement {

	public static final byte TYPE = 4;

	private static final long serialVersionUID = -5237174070611444571L;

	/**
	 * States are single bits so they can be OR-ed into masks; ALL_STATES is 1|2|4|8|16 = 31, the
	 * default mask in EditionFilter.
	 */
	public static final int DELETED = 1;

	public static final int PERMANENT_DELETED = 2;

	public static final int NORMAL = 4;

	public static final int PUBLISHED = 8;

	public static final int CORRECTION = 16;

	public static final int ALL_STATES = DELETED | PERMANENT_DELETED | NORMAL
			| PUBLISHED | CORRECTION;

	private static final String STATE = "edi_state";

	private static final String EDITION_CREATION_DATE = "edi_creation_date";

	private static final String EDITION_MODIFICATION_TIME = "edi_modification_time";

	private static final String LAST_MODIFIED_BY = "last_modified_by";

	private static final String CREATED_BY = "created_by";

	public static final String EDITION_EXPIRATION_DATE = "edi_expiration_date";

	public static final String EDITION_PUBLICATION_DATE = "edi_publication_date";

	private static final String EDITION_WWW_STATS = "edi_www_stats";

	protected static final String EDITION_VOTE_FOR = "edi_vote_for";

	protected static final String EDITION_VOTE_AGAINST = "edi_vote_against";

	private static final String EDITION_EXTERNAL_ID = "edi_external_id";

	/**
	 * Passed up as global keys and combined with the base element keys.
	 */
	private static final String[] EDI_GKEYS = new String[] { STATE,
			EDITION_CREATION_DATE, EDITION_MODIFICATION_TIME,
			LAST_MODIFIED_BY,
			EDITION_EXPIRATION_DATE, EDITION_PUBLICATION_DATE,
			EDITION_WWW_STATS, EDITION_VOTE_FOR, EDITION_VOTE_AGAINST,
			CREATED_BY, EDITION_EXTERNAL_ID };

	public static final int MAX_COMMENT_LENGTH = 4000;

	/**
	 * The boolean chain first sets PUBLISHED or NORMAL, then the given state overwrites it, so for
	 * example CORRECTION (16) ends as 16.
	 */
	public Edition(EditionId id, PublicationId parentId, int state) {
		this(id, parentId, state == PUBLISHED);
		setState(state);
	}

	public Edition(EditionId id, PublicationId parentId, boolean published) {
		this(id, parentId, published, null);
	}

	public Edition(EditionId id, PublicationId parentId, boolean published,
			String languageName) {
		super(EDI_GKEYS, null, id, parentId,
				languageName);
		setState(published ? PUBLISHED : NORMAL);
		setEditionWWWStats(0L);
	}

	/**
	 * Only states above PERMANENT_DELETED (NORMAL, PUBLISHED, CORRECTION) are switched, and
	 * deleted editions keep their state. For example, CORRECTION with published false becomes
	 * NORMAL.
	 */
	public void setPublished(boolean published) {
		int state = (Integer) getG(STATE);
		if (state > PERMANENT_DELETED)
			setG(STATE, published ? PUBLISHED : NORMAL);
	}

	public boolean isPublished() {
		return (((Integer) getG(STATE)).intValue() == PUBLISHED);
	}

	/**
	 * True for published and both deleted states, false for NORMAL and CORRECTION.
	 */
	public boolean isWWWVisible() {
		int state = (Integer) getG(STATE);
		return state == PUBLISHED || state == DELETED
				|| state == PERMANENT_DELETED;
	}

	public void setState(int state) {
		setG(STATE, new Integer(state));
	}

	public int getState() {
		return (Integer) getG(STATE);
	}
	
	/**
	 * Also sets the modification time to the same date, so a fresh edition reads as unmodified
	 * since creation.
	 */
	public void setCreationDate(Date date) {
		setG(EDITION_CREATION_DATE, date);
		setG(EDITION_MODIFICATION_TIME, date);
	}

	public Date getCreationDate() {
		return (Date) getG(EDITION_CREATION_DATE);
	}

	public Date getModificationTime() {
		return (Date) getG(EDITION_MODIFICATION_TIME);
	}
	
	public void setModificationTime(Date time) {
		setG(EDITION_MODIFICATION_TIME, time);
	}

	public void setCreatedBy(UserInfo userInfo) {
		setG(CREATED_BY, userInfo);
	}

	public UserInfo getCreatedBy() {
		return (UserInfo)getG(CREATED_BY);
	}
	

	public UserInfo getLastModifiedBy() {
		return (UserInfo) getG(LAST_MODIFIED_BY);
	}

	public void setLastModifiedBy(UserInfo info) {
		setG(LAST_MODIFIED_BY, info);
	}
	

	/**
	 * The summary carries id, name and state; view counts and votes are not copied into it.
	 */
	@Override
	public Info getInfo() {
		return new EditionInfo((EditionId) getId(), getName(),
				getState());
	}

	public void setExpirationDate(Date date) {
		setG(EDITION_EXPIRATION_DATE, date);
	}

	public Date getExpirationDate() {
		return (Date) getG(EDITION_EXPIRATION_DATE);
	}

	/**
	 * Starts at zero from the constructor, whereas the vote counts get no initial value here.
	 */
	public Long getEditionWWWStats() {
		return (Long) getG(EDITION_WWW_STATS);
	}

	public void setEditionWWWStats(Long wwwStats) {
		setG(EDITION_WWW_STATS, wwwStats);
	}

	public void setVotesFor(Long votes) {
		setG(EDITION_VOTE_FOR, votes);
	}

	public Long getVotesFor() {
		return (Long) getG(EDITION_VOTE_FOR);
	}

	public void setVotesAgainst(Long votes) {
		setG(EDITION_VOTE_AGAINST, votes);
	}

	public Long getVotesAgainst() {
		return (Long) getG(EDITION_VOTE_AGAINST);
	}

	public void setPublicationDate(Date publicationDate) {
		setG(EDITION_PUBLICATION_DATE, publicationDate);
	}

	public Date getPublicationDate() {
		return (Date) getG(EDITION_PUBLICATION_DATE);
	}
	
	public void setExternalId(String externalId) {
		setG(EDITION_EXTERNAL_ID, externalId);
	}

	public String getExternalId() {
		return (String) getG(EDITION_EXTERNAL_ID);
	}

}
