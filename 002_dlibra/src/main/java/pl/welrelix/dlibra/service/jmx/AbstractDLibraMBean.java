package pl.welrelix.dlibra.service.jmx;

import mx4j.AbstractDynamicMBean;

import pl.welrelix.dlibra.mgmt.ServiceResolver;

/**
 * Abstract MBean having a reference to the {@link ServiceResolver}. The
 * latter may be used to discover other services (or even indirectly the
 * service, of which this MBean is a part) and get their MBeans.
 */
public abstract class AbstractDLibraMBean extends AbstractDynamicMBean
{
	/**
	 * Only the constructor assigns this field, so it holds whatever resolver was passed in, null
	 * included.
	 */
	private ServiceResolver serviceResolver = null;


	/**
	 * Creates a new MBean related to certain service resolver.
	 * @param sr a reference to the service resolver to be kept
	 */
	public AbstractDLibraMBean(ServiceResolver sr)
	{
		this.serviceResolver = sr;
	}


	/**
	 * Retrieves the value of the kept service resolver.
	 * @return the serviceResolver
	 */
	protected ServiceResolver getServiceResolver()
	{
		return this.serviceResolver;
	}

}
