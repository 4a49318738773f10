/*
 * One key/value property of a stored event, keyed by event id and property key, with a link back
 * to its event.
 */
package pl.welrelix.dlibra.db;

/**
 * One property of a stored event; mapped in DbEvent.hbm.xml.
 */
public class DbEventDetail
{
	private DbEventDetailPk comp_id;

	/**
	 * A null value here makes loading the event fail, as DatabaseTest shows.
	 */
	private String value;

	/**
	 * Back reference to the owning event row.
	 */
	private DbEvent event;

	public DbEventDetail()
	{
	}

	public DbEventDetail(DbEventDetailPk comp_id, String value, DbEvent event)
	{
		this.comp_id = comp_id;
		this.value = value;
		this.event = event;
	}

	public DbEventDetailPk getComp_id()
	{
		return comp_id;
	}

	public void setComp_id(DbEventDetailPk comp_id)
	{
		this.comp_id = comp_id;
	}

	public String getValue()
	{
		return value;
	}

	public void setValue(String value)
	{
		this.value = value;
	}

	public DbEvent getEvent()
	{
		return event;
	}

	public void setEvent(DbEvent event)
	{
		this.event = event;
	}
}
