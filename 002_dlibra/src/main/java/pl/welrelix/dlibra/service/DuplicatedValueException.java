package pl.welrelix.dlibra.service;

/**
 * Exception thrown when user tries to add a value which already exists.
 * 
 */
public class DuplicatedValueException extends DLibraException {
	/**
	 * Key.
	 */
	protected String key = null;

	/**
	 * Value.
	 */
	protected Object value = null;

	/**
	 * @param service
	 *            service url
	 * @param description_
	 *            exception description
	 * @param value_
	 *            duplicated value
	 */
	public DuplicatedValueException(final ServiceUrl service, final String description_,
			final Object value_) {
		super(service, description_);
		this.value = value_;
	}

	/**
	 * @param service
	 *            service url
	 * @param description_
	 *            exception description
	 * @param key_
	 *            key of the duplicated value
	 * @param value_
	 *            duplicated value
	 */
	public DuplicatedValueException(final ServiceUrl service, final String description_,
			final String key_, final Object value_) {
		this(service, description_, value_);
		this.key = key_;
	}

	/**
	 * @return the key
	 */
	public String getKey() {
		return this.key;
	}

	/**
	 * @return the value
	 */
	public Object getValue() {
		return this.value;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Throwable#toString()
	 */
	@Override
	public String toString() {
		return getMessage() + "\n" + "Key='" + this.key + "'.\n" + "Value='" + toString(this.value)
				+ "'.\n";
	}

}
