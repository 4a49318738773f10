/*
 * Holds one stored event for Hibernate: its date, the name of its event class, the ids of its
 * source and target service, a channel and its set of detail rows. The id is filled in by
 * Hibernate on save, as the value returned from save shows.
 */
package pl.welrelix.dlibra.db;

import java.sql.Timestamp;
import java.util.Set;

/**
 * Persistent form of an event, as EventStorer builds and reads it; mapped in DbEvent.hbm.xml.
 */
public class DbEvent
{
	private Long id;

	private Timestamp date;

	private String eventClass;

	private Long service;

	/**
	 * Target service and channel are not set by the constructor and stay null unless their setters
	 * are called.
	 */
	private Long targetService;

	private Byte channel;

	/**
	 * Raw set of DbEventDetail rows; it may be null, as the test passes.
	 */
	private Set eventDetails;

	/**
	 * The no-argument constructor lets Hibernate create the object before filling its fields.
	 */
	public DbEvent()
	{
	}

	public DbEvent(Timestamp date, String eventClass, Long service, Set eventDetails)
	{
		this.date = date;
		this.eventClass = eventClass;
		this.service = service;
		this.eventDetails = eventDetails;
	}

	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		this.id = id;
	}

	public Timestamp getDate()
	{
		return date;
	}

	public void setDate(Timestamp date)
	{
		this.date = date;
	}

	public String getEventClass()
	{
		return eventClass;
	}

	public void setEventClass(String eventClass)
	{
		this.eventClass = eventClass;
	}

	public Long getService()
	{
		return service;
	}

	public void setService(Long service)
	{
		this.service = service;
	}

	public Long getTargetService()
	{
		return targetService;
	}

	public void setTargetService(Long targetService)
	{
		this.targetService = targetService;
	}

	public Byte getChannel()
	{
		return channel;
	}

	public void setChannel(Byte channel)
	{
		this.channel = channel;
	}

	public Set getEventDetails()
	{
		return eventDetails;
	}

	public void setEventDetails(Set eventDetails)
	{
		this.eventDetails = eventDetails;
	}
}
