/*
 * Query filter for tags, built on ParentFilter from a tag id or an edition id and narrowed by a
 * state mask, a moderator and a login. Setters return this so conditions can be chained, and
 * equals and hashCode take these three fields into account.
 */
package pl.welrelix.dlibra.metadata;

import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.common.ParentFilter;
import pl.welrelix.dlibra.user.UserId;

public class TagFilter extends ParentFilter {
	/**
	 * Defaults to ALL_TAGS, the mask of all six state bits (63).
	 */
	private byte state = Tag.ALL_TAGS;
	private UserId moderatorId = null;
	private String login = null;

	public TagFilter() {
	}

	public TagFilter(TagId id) {
		this(id, null);
	}

	public TagFilter(EditionId ediId) {
		this(null, ediId);
	}

	/**
	 * Passes both ids to ParentFilter; the public constructors leave one of them null.
	 */
	private TagFilter(TagId id, EditionId ediId) {
		super(id, ediId);
	}

	public byte getState() {
		return state;
	}

	public TagFilter setState(byte state) {
		this.state = state;
		return this;
	}

	public UserId getModeratorId() {
		return moderatorId;
	}

	public TagFilter setModeratorId(UserId moderatorId) {
		this.moderatorId = moderatorId;
		return this;
	}

	/**
	 * Returns the first id held by ParentFilter cast to TagId, or null when that list is empty.
	 */
	public TagId getTagId() {
		List<? extends Id> ids = getIds();
		if (ids.size() > 0)
			return (TagId) ids.get(0);
		return null;
	}

	public String getLogin() {
		return login;
	}

	public TagFilter setLogin(String login) {
		this.login = login;
		return this;
	}

	@Override
	public boolean equals(Object obj) {
		if (!super.equals(obj))
			return false;
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!getClass().equals(obj.getClass()))
			return false;
		TagFilter other = (TagFilter) obj;
		if (state != other.state)
			return false;
		// Both login tests together act as a null-safe comparison: two nulls match, a null against
		// a value fails, and two strings must be equal.
		if (login != null && !(login.equals(other.login))
				|| (login != null || other.login != null)
				&& (other.login == null || !other.login.equals(login)))
			return false;
		// Same null-safe rule for the moderator: two nulls match, one null fails, otherwise equals
		// must hold in at least one direction.
		if ((moderatorId != null || other.moderatorId != null)
				&& (moderatorId == null || !moderatorId.equals(other.moderatorId))
				&& (other.moderatorId == null || !other.moderatorId
						.equals(moderatorId)))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final HashCodeBuilder hc = new HashCodeBuilder();
		hc.append(state);
		hc.append(moderatorId);
		hc.append(login);
		return hc.toHashCode();
	}
}
