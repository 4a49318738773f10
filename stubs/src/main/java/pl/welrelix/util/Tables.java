// Replacement of the maker's general library, written from its callers.
package pl.welrelix.util;

/**
 * Array helpers.
 */
public class Tables
{
	/**
	 * @return a new array holding the elements of a followed by those of b; a null array counts as empty
	 */
	public static String[] combine(String[] a, String[] b)
	{
		a = (a == null) ? new String[0] : a;
		b = (b == null) ? new String[0] : b;
		String[] result = new String[a.length + b.length];
		System.arraycopy(a, 0, result, 0, a.length);
		System.arraycopy(b, 0, result, a.length, b.length);
		return result;
	}
}
