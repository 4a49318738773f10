package pl.welrelix.dlibra.service;

/**
 * Abstract exception.
 * 
 */
public abstract class DLibraException extends Exception {
	/**
	 * Service url.
	 */
	protected ServiceUrl service = null;

	/**
	 * @param service_
	 *            exception service
	 * @param description_
	 *            exception description
	 */
	public DLibraException(final ServiceUrl service_, final String description_) {
		super(description_);
		this.service = service_;
	}

	/**
	 * Returns service url.
	 * 
	 * @return service url
	 */
	public ServiceUrl getServiceUrl() {
		return this.service;
	}

	@Override
	public String toString() {
		return toString("Service: " + this.service);
	}

	/**
	 * Returns string representation of specified object.
	 * 
	 * @param o
	 *            object to transform
	 * @return string representation of given object. If <code>o</code> is null,
	 *         then "null" is returned.
	 */
	protected static String toString(final Object o) {
		return (o == null ? "null" : o.toString());
	}
}
