// Replacement of the maker's general library, written from its callers.
package pl.welrelix.util;

/**
 * Array helpers.
 */
public class Tables
{
	/**
	 * @return a new array holding the elements of a followed by those of b
	 */
	public static String[] combine(String[] a, String[] b)
	{
		String[] result = new String[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
}
