/*
 * Renders one Velocity template that calls the escaping and number-formatting helpers under the
 * names the framework uses in pages. It checks the exact output, and separately checks English
 * date formatting.
 */
package pl.welrelix.dlibra.web.common.util.templates;

import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.apache.velocity.VelocityContext;
import org.junit.Test;

import pl.welrelix.dlibra.web.common.util.VelocityRenderer;

public class TemplateHelpersTest {

    @Test
    public void helpersGiveTheirResultsInARenderedTemplate() throws Exception {
        VelocityContext context = new VelocityContext();
        // the names under which the web framework puts the helpers into every page
        context.put("escapeUtil", WebAppStringEscapeUtils.getInstance());
        context.put("fu", FormatUtils.getInstance("en"));
        context.put("df", new DoubleNumbersFormatter());
        context.put("q", "a\\b+c 'd'");
        context.put("csv", "say \"hi\"");
        String template = "$escapeUtil.escapeHtml('<b>&</b>') $escapeUtil.encode('a b&c') $escapeUtil.decode('a+b%26c')"
                + "|$escapeUtil.escapeForJS($q)|$escapeUtil.escapeForCSV($csv)|$escapeUtil.escapeForCSV('x,y')"
                + "|$fu.format(1234567)|$fu.format(1234.5)|$df.format(3.14159)";

        // For JavaScript, the one backslash in q comes out as four, the plus sign gets two
        // backslashes before it and each single quote gets one. For CSV, a value with a quote or
        // comma is wrapped in quotes, with inner quotes doubled.
        assertEquals("&lt;b&gt;&amp;&lt;/b&gt; a+b%26c a b&c|a\\\\\\\\b\\\\+c \\'d\\'|\"say \"\"hi\"\"\"|\"x,y\""
                + "|1,234,567|1,234.5|3.14", new VelocityRenderer().render(context, template));
        // 36 hours past the epoch is noon of Jan 2 UTC, so the date holds in any time zone less
        // than 12 hours off UTC.
        assertEquals("Jan 2, 1970", FormatUtils.getInstance("en").format(new Date(36 * 3600 * 1000L)));
    }
}
