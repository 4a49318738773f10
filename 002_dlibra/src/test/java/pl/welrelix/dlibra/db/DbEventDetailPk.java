/*
 * Composite key of a detail row, compared and hashed on event id and property key together.
 */
package pl.welrelix.dlibra.db;

import java.io.Serializable;

/**
 * Composite key of an event detail: the event id and the property key.
 */
public class DbEventDetailPk implements Serializable
{
	private static final long serialVersionUID = 1L;

	private Long eventId;

	private String key;

	public DbEventDetailPk()
	{
	}

	public DbEventDetailPk(Long eventId, String key)
	{
		this.eventId = eventId;
		this.key = key;
	}

	public Long getEventId()
	{
		return eventId;
	}

	public void setEventId(Long eventId)
	{
		this.eventId = eventId;
	}

	public String getKey()
	{
		return key;
	}

	public void setKey(String key)
	{
		this.key = key;
	}

	@Override
	public boolean equals(Object o)
	{
		// Equality needs both parts equal, and both parts must be set because they are
		// dereferenced directly.
		return o instanceof DbEventDetailPk && eventId.equals(((DbEventDetailPk) o).eventId)
				&& key.equals(((DbEventDetailPk) o).key);
	}

	@Override
	public int hashCode()
	{
		// The hash combines the parts as eventId hash * 31 + key hash, so equal keys hash equally.
		return eventId.hashCode() * 31 + key.hashCode();
	}
}
