/*
 * Builds an XPathHelper from a string that declares ISO-8859-2 and expects Polish text to match
 * and read back unchanged. It also expects node counts from executeXPath, and null rather than an
 * exception for the malformed expression "/records/[".
 */
package pl.welrelix.dlibra.web.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class XPathHelperTest {

    @Test
    public void evaluatesExpressionsOnADocumentInItsDeclaredEncoding() {
        XPathHelper helper = new XPathHelper("<?xml version=\"1.0\" encoding=\"ISO-8859-2\"?>"
                + "<records><record id=\"1\"><title>Łódź</title></record><record id=\"2\"><title>Kraków</title></record></records>");

        assertEquals(2, helper.executeXPath("/records/record").getLength());
        assertEquals("2", helper.getFirstMatchingValue("/records/record[title='Kraków']/@id"));
        assertEquals("Łódź", helper.getFirstMatchingValue("//record[@id='1']/title/text()"));
        assertNull(helper.executeXPath("/records/["));
    }
}
