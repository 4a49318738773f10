// Replacement of the maker's general library, written from its callers.
package pl.welrelix.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Two-level map: the first key leads to a map of the second key to the value.
 * Inner maps are created on demand; null keys are allowed on both levels.
 */
public class DoubleKeyMap<K1, K2, V> extends HashMap<K1, Map<K2, V>> implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final int innerCapacity;

	private final float innerLoadFactor;

	public DoubleKeyMap()
	{
		this(16, 0.75f, 16, 0.75f);
	}

	public DoubleKeyMap(int outerCapacity, float outerLoadFactor, int innerCapacity, float innerLoadFactor)
	{
		super(outerCapacity, outerLoadFactor);
		this.innerCapacity = innerCapacity;
		this.innerLoadFactor = innerLoadFactor;
	}

	public V get(K1 key1, K2 key2)
	{
		Map<K2, V> inner = get(key1);
		return inner == null ? null : inner.get(key2);
	}

	public V put(K1 key1, K2 key2, V value)
	{
		Map<K2, V> inner = get(key1);
		if (inner == null)
		{
			inner = new HashMap<K2, V>(innerCapacity, innerLoadFactor);
			put(key1, inner);
		}
		return inner.put(key2, value);
	}
}
