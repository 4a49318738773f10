// Replacement of the maker's general library, written from its callers.
package pl.welrelix.util;

import java.text.Normalizer;

/**
 * Folds letters with diacritic marks to their base letters (e.g. "zażółć" to "zazolc").
 */
public class DiacriticUtils
{
	public String convert(String text)
	{
		if (text == null)
			return null;
		String decomposed = Normalizer.normalize(text, Normalizer.Form.NFD);
		StringBuilder sb = new StringBuilder(decomposed.length());
		for (int i = 0; i < decomposed.length(); i++)
		{
			char c = decomposed.charAt(i);
			if (Character.getType(c) == Character.NON_SPACING_MARK)
				continue;
			if (c == '\u0142')
				c = 'l';
			else if (c == '\u0141')
				c = 'L';
			sb.append(c);
		}
		return Normalizer.normalize(sb, Normalizer.Form.NFC);
	}
}
