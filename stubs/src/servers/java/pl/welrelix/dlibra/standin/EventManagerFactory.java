// Stand-in for the factory of the event manager "em", a server program of the product that is not
// available; written from the library's callers (see EventManagerStandIn).
package pl.welrelix.dlibra.standin;

import java.rmi.RemoteException;

import pl.welrelix.dlibra.mgmt.ServiceResolver;
import pl.welrelix.dlibra.service.AbstractService;
import pl.welrelix.dlibra.service.AbstractServiceFactory;
import pl.welrelix.dlibra.service.AccessDeniedException;
import pl.welrelix.dlibra.service.DLibraException;
import pl.welrelix.dlibra.service.ServiceUrl;
import pl.welrelix.dlibra.service.conf.ServiceConfigurationBean;

/**
 * Factory of the "em" service: connects to "ss" like any service and hands every login an
 * instance sharing one store of matchers and events.
 */
public class EventManagerFactory extends AbstractServiceFactory<ServiceResolver> {

	private final EventManagerStandIn.Events events = new EventManagerStandIn.Events();

	public EventManagerFactory(ServiceUrl ssUrl, ServiceConfigurationBean conf) throws RemoteException,
			AccessDeniedException, DLibraException {
		super(ssUrl, conf, null);
	}

	@Override
	protected Class getServiceClass() {
		return EventManagerStandIn.class;
	}

	@Override
	public void configureService(AbstractService service) {
		((EventManagerStandIn) service).setEvents(events);
	}
}
