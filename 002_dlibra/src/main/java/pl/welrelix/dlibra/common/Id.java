package pl.welrelix.dlibra.common;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class Id implements Serializable, Cloneable, Comparable {

	/** Table identifier */
	private Long id;

	/**
	 * Constructor accepting single Long parameter. Used for automatic generation of Ids.
	 */
	public static final Class[] CONSTRUCTOR_PARAMETRS_CLASSES = { java.lang.Long.class };

	public Id(java.lang.Long id_) {
		this.id = id_;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	/**
	 * Ids of the same class are compared by their numeric values. If classes are different
	 * ClassCastException is thrown.
	 */
	public int compareTo(Object o) {
		if (!this.getClass().equals(o.getClass()))
			throw new ClassCastException(this.getClass().getName() + "!=" + o.getClass().getName());
		return id.compareTo(((Id) o).id);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		try {
			return compareTo(o) == 0;
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(13, 47).append(this.getClass()).append(id).toHashCode();
	}

	@Override
	public String toString() {
		return id.toString();
	}

	public Long getId() {
		return id;
	}

}
