// Replacement of the maker's general library, written from its callers.
package pl.welrelix.util;

/**
 * Sort form of list items.
 */
public class TokenCollator
{
	/**
	 * @return the item's text without surrounding white space and without the leading
	 *         characters that are neither letters nor digits (quotes, brackets, ...); "" for null
	 */
	public static String trim(Object item)
	{
		if (item == null)
			return "";
		String text = item.toString().trim();
		int start = 0;
		while (start < text.length() && !Character.isLetterOrDigit(text.charAt(start)))
			start++;
		return text.substring(start).trim();
	}
}
