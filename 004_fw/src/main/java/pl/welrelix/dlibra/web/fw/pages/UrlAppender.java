/*
 * Joins a query fragment onto a URL by splitting the URL at "?" and choosing the separator by
 * whether a query is already present.
 */
package pl.welrelix.dlibra.web.fw.pages;

import java.util.regex.Pattern;

import pl.welrelix.dlibra.web.common.exceptions.PageGenerationException;

public class UrlAppender
{
    private static final String AMP_AS_ENTITY = "&amp;";
    public static final String T_URL_APPENDER = "urlTool";
    private static final Pattern QUERY_STRING_SEPARATOR = Pattern.compile("\\?");

    /**
     * Appends query text to a URL. Without a "?", a leading "&" or "&amp;" is dropped: ("page",
     * "&amp;a=1") gives "page?a=1". With a query, exactly one "&" separates the parts:
     * ("page?x=1", "a=1") gives "page?x=1&a=1".
     */
    public String append(String url, String toAppend)
            throws PageGenerationException
    {
        // Pattern.split drops trailing empty parts. So "page?" takes the no-query branch and gives
        // "page?a=1" for "a=1", while "?" alone gives no parts and so the exception.
        String[] parts = QUERY_STRING_SEPARATOR.split(url);
        if (parts == null || parts.length == 0)
        {
            throw new PageGenerationException("Exception while processing :" + url + " appending " + toAppend);
        }
        if (parts.length == 1)
        {
            StringBuffer sb = new StringBuffer();
            sb.append(parts[0]);
            if (toAppend.startsWith("&"))
            {
                int indexOfEntity = toAppend.indexOf(AMP_AS_ENTITY);
                if (indexOfEntity == 0)
                {
                    toAppend = toAppend.substring(indexOfEntity + AMP_AS_ENTITY.length());
                }
                else
                {
                    toAppend = toAppend.substring(1);
                }
            }
            // Text that does not start with "&" goes in unchanged, so ("page", "a=1") gives
            // "page?a=1".
            sb.append("?" + toAppend);
            return sb.toString();
        }
        else
        {
            StringBuffer sb = new StringBuffer();
            sb.append(parts[0]);
            sb.append("?" + parts[1]);
            if (toAppend.startsWith("&"))
            {
                // Text already starting with "&", including "&amp;", is kept exactly as given.
                sb.append(toAppend);
            }
            else
            {
                sb.append("&" + toAppend);
            }
            return sb.toString();
        }
    }
}
