package pl.welrelix.dlibra.web.common.util.templates;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/**
 * Class responsible for escaping strings.
 *
 */
public class WebAppStringEscapeUtils {

    private static final Logger logger = Logger.getLogger(WebAppStringEscapeUtils.class);

    private static final String LUCENE_ESCAPE_STRING = "\\\\";

    /**
     * Special characters in lucene.
     */
    public static final String[] LUCENE_SPECIAL_CHARACTERS = { LUCENE_ESCAPE_STRING, "\\+", "-", "&&", "\\|\\|", "!",
                    "\\(", "\\)", "\\{", "\\}", "\\[", "\\]", "\\^", "\"", "~", "\\*", "\\?", ":" };

    private static final String ENCODING = "UTF-8";

    /**
     * The instance is created on the first getInstance call. JVM class initialization runs it
     * exactly once, even with concurrent callers.
     */
    private static class LazyHolder {
        private static final WebAppStringEscapeUtils instance = new WebAppStringEscapeUtils();
    }

    /**
     * Gets the instance of set class.
     */
    public static WebAppStringEscapeUtils getInstance() {
        return LazyHolder.instance;
    }

    public String escapeHtml(String html) {
        return StringEscapeUtils.escapeHtml(html);
    }

    public String unescapeHtml(String html) {
        return StringEscapeUtils.unescapeHtml(html);
    }

    public String escapeXml(String xml) {
        return StringEscapeUtils.escapeXml(xml);
    }

    public String unescapeXml(String xml) {
        return StringEscapeUtils.unescapeXml(xml);
    }

    /**
     * URL encodes. If null is passed, it is left untouched
     *
     * @param code
     *            to encode
     * @return encoded, null if null was passed
     */
    public String encode(String code) {
        // null is returned as is instead of throwing.
        if (null == code) {
            return null;
        }

        String newCode = code;
        try {
            // This is form encoding, so a space becomes "+". For example, "a b&c" becomes
            // "a+b%26c".
            newCode = URLEncoder.encode(code, ENCODING);
        } catch (UnsupportedEncodingException e) {
            logger.warn(e);
        }

        return newCode;

    }

    /**
     * URL decodes. If null is passed, it is left untouched
     *
     * @param code
     *            to decode
     * @return decoded, null if null was passed
     */
    public String decode(String code) {

        if (null == code) {
            return null;
        }

        String newCode = code;

        try {
            // "+" decodes to a space. A malformed %-sequence throws IllegalArgumentException,
            // which is not caught here.
            newCode = URLDecoder.decode(code, ENCODING);
        } catch (UnsupportedEncodingException e) {
            logger.warn(e);
        }

        return newCode;

    }

    /**
     * Escapes the lucene special characters and apostrophes.
     *
     * @param withApostrophes
     *            with apostrophes
     * @return escaped
     */
    public String escapeForJS(String withApostrophes) {
        // A null argument throws NullPointerException.
        String escapedQuery = withApostrophes;
        for (String specialString : LUCENE_SPECIAL_CHARACTERS) {
            // The replacement yields two literal backslashes before the match, and a backslash
            // itself is doubled as well. For example, "a+b" becomes "a\\+b" and "a\b" becomes
            // "a\\\\b", which a JavaScript string literal reads as the Lucene-escaped "a\+b" and "a\\b".
            escapedQuery = escapedQuery.replaceAll(specialString, LUCENE_ESCAPE_STRING + LUCENE_ESCAPE_STRING
                    + (LUCENE_ESCAPE_STRING.equals(specialString) ? LUCENE_ESCAPE_STRING : "") + specialString);
        }
        // Apostrophes are escaped last, with a single backslash, for single-quoted JavaScript
        // strings. For example, "it's" becomes "it\'s".
        escapedQuery = escapedQuery.replaceAll("'", "\\\\'");
        return escapedQuery;
    }

    /**
     * Adds escape characters for strings containing apostrophes and double quotes.
     *
     * @param unescapedString
     *            to escape
     * @return escaped
     */

    public String escapeQuotesAndApostrophes(String unescapedString) {
        // Existing backslashes are not doubled. For example, a'b"c becomes a\'b\"c.
        String escapedString = unescapedString.replaceAll("'", "\\\\'");
        escapedString = escapedString.replaceAll("\"", "\\\\\"");
        return escapedString;
    }

    /**
     * Escapes the String as a CSV field. Wrap with quotes if needed. Comma, new line surroun by quotes. Quote i
     * escaped by another quote.
     *
     * @param input
     *            to be escaped
     * @return escaped
     */
    public String escapeForCSV(String input) {

        // null and empty input give the same quoted empty field, so a reader cannot tell them
        // apart.
        if(null == input || "".equals(input)) {
            return "\"\"";
        }

        if (input.contains("\"")) {
            // Quotes are doubled before the wrapping test, so the test below sees the doubled
            // form. For example, "x" becomes ""x"" and is then wrapped as """x""".
            input = input.replaceAll("\"", "\"\"");
        }

        // Leading and trailing spaces or tabs are wrapped so they stay part of the field value.
        if (input.contains(",") || input.contains("\n") ||
                        input.startsWith(" ") || input.endsWith(" ") ||
                        input.startsWith("\t") || input.endsWith("\t") ||
                       input.contains("\"")) {
            return '"' + input + '"';
        }
        return input;
    }

    /**
     * Returns "" if null
     *
     * @param input
     *            object whose string form is escaped
     * @return CSV escaped
     */
    public String escapeForCSV(Object input) {
        if (null == input) {
            return "\"\"";
        }

        // This calls the String overload. A toString that returns null therefore also yields "".
        return escapeForCSV(input.toString());
    }

}
