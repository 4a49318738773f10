/*
 * Concrete event type that the database tests store and load; it passes every field to
 * AbstractEvent unchanged.
 */
package pl.welrelix.dlibra.db;

import java.sql.Timestamp;
import java.util.Properties;

import pl.welrelix.dlibra.event.AbstractEvent;
import pl.welrelix.dlibra.event.EventId;
import pl.welrelix.dlibra.service.ServiceId;

/**
 * Event class of the tests, with the constructor AbstractEvent.formEvent calls.
 */
public class TestEvent extends AbstractEvent
{
	private static final long serialVersionUID = 1L;

	public TestEvent(EventId id, ServiceId serviceId, ServiceId targetServiceId, Timestamp date, Properties properties)
	{
		super(id, serviceId, targetServiceId, date, properties);
	}

	@Override
	public boolean isConsistent()
	{
		// Always consistent, so any set of properties is accepted.
		return true;
	}
}
