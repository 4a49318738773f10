/*
 * Checks that SplitterBean finds items by their TokenCollator sort form and pages through them by
 * index. It then renders locales and UrlAppender appends through Velocity. Last, it tests the
 * UrlUtils helpers that remove the action parameter, read path-style parameters and re-decode a
 * GET parameter.
 */
package pl.welrelix.dlibra.web.fw.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.apache.velocity.VelocityContext;
import org.junit.Test;

import pl.welrelix.dlibra.web.common.util.Settings;
import pl.welrelix.dlibra.web.common.util.VelocityRenderer;
import pl.welrelix.dlibra.web.fw.pages.UrlAppender;
import pl.welrelix.util.TokenCollator;

public class TemplateToolsTest {

    @Test
    public void splitterSortsAndPagesThroughTheCollatorsSortForm() {
        // The comparison ignores case and any leading characters that are not letters or digits,
        // so the sorted order is alpha, "Bravo", (charlie), delta, Echo.
        Comparator<Object> collator = new Comparator<Object>() {
            public int compare(Object a, Object b) {
                return TokenCollator.trim(a).compareToIgnoreCase(TokenCollator.trim(b));
            }
        };
        List<String> titles = Arrays.asList("delta", "\"Bravo\"", "alpha", "(charlie)", "Echo");
        Collections.sort(titles, collator);
        // Each result list holds at most 2 items.
        SplitterBean<String> splitter = new SplitterBean<String>(titles, 2);

        // A prefix is matched against the sort forms. "c" starts at (charlie), "bravo" starts at
        // "Bravo" (index 1, not a fixed page boundary), and "x" matches nothing.
        assertEquals(Arrays.asList("(charlie)", "delta"), splitter.getResults("c", collator));
        assertEquals(Arrays.asList("\"Bravo\"", "(charlie)"), splitter.getResults("bravo", collator));
        assertEquals(Collections.emptyList(), splitter.getResults("x", collator));
        // Index 4 holds Echo, the only item left; the previous page then starts at 4 − 2 = 2.
        assertEquals(Arrays.asList("Echo"), splitter.getResults(4));
        assertEquals(2, splitter.getPreviousPageIndex());
    }

    @Test
    public void urlToolsAndLocalesGiveTheirResultsInATemplate() throws Exception {
        // Fixes the available languages to pl and en so that the rendered locales are known.
        Settings settings = new ServletSettings() {
            public Set<String> getAvailableLanguages() {
                return new HashSet<String>(Arrays.asList("pl", "en"));
            }
        };
        VelocityContext context = new VelocityContext();
        VelocityUtils.putAvailableLocales(context, settings);
        VelocityUtils.putUserLocale(context, "pl");
        context.put(UrlAppender.T_URL_APPENDER, new UrlAppender());
        String template = "#foreach($l in $locales)$l.language #end$userLocale.language"
                + "|$urlTool.append('page', '&amp;a=1')|$urlTool.append('page', '&a=1&amp;b=2')|$urlTool.append('page?x=1', 'a=1')";
        // Expects en before pl. A leading "&amp;" or "&" is replaced by "?", later "&amp;"
        // separators stay as given, and a URL that already has "?" is joined with "&".
        assertEquals("en pl pl|page?a=1|page?a=1&amp;b=2|page?x=1&a=1", new VelocityRenderer().render(context, template));

        // The action parameter is removed together with its separator, whether it comes first or
        // last.
        assertEquals("/dlibra/main?b=2", UrlUtils.removeAction("/dlibra/main?action=Login&b=2"));
        assertEquals("/dlibra/main?a=1", UrlUtils.removeAction("/dlibra/main?a=1&action=Login"));
        // The TreeMap gives a stable order. The path is read as name/value pairs, and the repeated
        // id collects 5 and 6 in path order.
        assertEquals("{from=[x], id=[5, 6]}", new TreeMap<String, List<String>>(UrlUtils.extractURLParameters("/page/id/5/from/x/id/6")).toString());
        // The UTF-8 bytes of the text are decoded as ISO-8859-1, and extractForGetMethod is
        // expected to give the original text back.
        assertEquals("Łódź", UrlUtils.extractForGetMethod(new String("Łódź".getBytes("UTF-8"), "ISO-8859-1")));
    }
}
