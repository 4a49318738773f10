/*
 * Checks how DLPublicationsToolkit.updateFormat keeps one stored value per format. An in-memory
 * metadata server with a title attribute and a format attribute receives the first format. A
 * second call without the replace flag leaves that format in place, another value set reuses the
 * stored value by id, and the replace flag swaps it. getLanguage is checked last.
 */
package pl.welrelix.dlibra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import pl.welrelix.dlibra.metadata.LocalMetadataServer;
import pl.welrelix.dlibra.metadata.MetadataServer;
import pl.welrelix.dlibra.metadata.attributes.AbstractAttributeValue;
import pl.welrelix.dlibra.metadata.attributes.Attribute;
import pl.welrelix.dlibra.metadata.attributes.AttributeId;
import pl.welrelix.dlibra.metadata.attributes.AttributeValueSet;
import pl.welrelix.dlibra.metadata.attributes.AttributeValueSet.Values;
import pl.welrelix.dlibra.metadata.attributes.RoleId;
import pl.welrelix.dlibra.user.UserId;

public class DLPublicationsToolkitTest {

    /**
     * Id 9 is the one given to the format attribute registered below, so format() reads that
     * attribute's values.
     */
    private static final AttributeId FORMAT = new AttributeId(9L);

    private static List<AbstractAttributeValue> format(AttributeValueSet avs) {
        return avs.getAttributeValues(FORMAT, "pl", Values.OnlyDirect);
    }

    @Test
    public void addsAnUnknownFormatOnceAndReusesItAfterwards() throws Exception {
        LocalMetadataServer local = new LocalMetadataServer();
        local.languages.addAll(Arrays.asList("universal", "pl"));
        local.objects.add(new Attribute(new AttributeId(1L), null, RoleId.ROLE_TITLE));
        local.objects.add(new Attribute(FORMAT, null, RoleId.ROLE_FORMAT));
        MetadataServer server = local.server();

        AttributeValueSet version = new AttributeValueSet();
        DLPublicationsToolkit.updateFormat(server, version, "application/pdf", false);
        assertEquals("[application/pdf]", format(version).toString());
        AbstractAttributeValue pdf = format(version).get(0);
        assertNotNull(pdf.getId());

        // With the flag false an existing format is kept, so text/plain is ignored here.
        DLPublicationsToolkit.updateFormat(server, version, "text/plain", false);
        assertEquals("[application/pdf]", format(version).toString());

        AttributeValueSet other = new AttributeValueSet();
        DLPublicationsToolkit.updateFormat(server, other, "application/pdf", false, new UserId(4L));
        assertEquals(pdf.getId(), format(other).get(0).getId());
        // The three objects are the two attributes plus the single pdf value, so no second value
        // was created for the other set.
        assertEquals(3, local.objects.size());

        DLPublicationsToolkit.updateFormat(server, version, "text/plain", true);
        assertEquals("[text/plain]", format(version).toString());

        // Adding another language afterwards does not change the answer, which stays universal.
        local.languages.add("en");
        assertEquals("universal", DLPublicationsToolkit.getLanguage(server));
    }
}
