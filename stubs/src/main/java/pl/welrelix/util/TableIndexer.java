// Replacement of the maker's general library, written from its callers.
package pl.welrelix.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Gives the position of an element in a fixed table, comparing by equals().
 */
public class TableIndexer implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final Map<Object, Integer> indexes = new HashMap<Object, Integer>();

	public TableIndexer(Object[] table)
	{
		for (int i = 0; i < table.length; i++)
		{
			if (!indexes.containsKey(table[i]))
				indexes.put(table[i], i);
		}
	}

	/**
	 * @return position of the key in the table, or -1 when it is not there
	 */
	public int getIndex(Object key)
	{
		Integer index = indexes.get(key);
		return index == null ? -1 : index;
	}
}
