package pl.welrelix.dlibra.service.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a value per thread, similar to {@link java.lang.ThreadLocal}. Values
 * are kept in a map keyed by the name of the thread, so threads sharing a
 * name share the value.
 *
 * @param <T>
 *            The type of the variable
 */
public class ThreadLocal<T> {

	/**
	 * Map of thread names to their variables
	 */
	private Map<String, T> objectMap = Collections.synchronizedMap(new HashMap<String, T>());

	/**
	 * Gets the value variable in the current thread
	 * 
	 * @return The value of the variable
	 */
	public T get() {
		// Keyed by thread name, not by thread, so two threads with one name share a value. Entries
		// are never removed and outlive their thread.
		String name = Thread.currentThread().getName();
		return objectMap.get(name);
	}

	/**
	 * Sets the value variable in the current thread
	 * 
	 * @param value
	 *            The new value of the variable
	 */
	public void set(T value) {
		String name = Thread.currentThread().getName();
		objectMap.put(name, value);
	}
}
