/*
 * Checks that an XMLConfiguredClass reads a configuration file together with its twin named with a
 * "-custom" suffix, and re-reads them when either one changes. The items of the base file come
 * first, then those of the custom file. An anonymous subclass gives the Digester rules that turn
 * the XML into a list. It also receives each parsed collection and copies it into the items field,
 * which the test then checks.
 */
package pl.welrelix.dlibra.web.common.util.io;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.apache.commons.digester.Digester;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XMLConfiguredClassTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private List<String> items;

    /**
     * The root <items> element creates an ArrayList, and each <item> calls add with the element's
     * text as its single argument.
     */
    private final XMLConfiguredClass<String> configured = new XMLConfiguredClass<String>() {
        protected void setDigesterRules(Digester digester) {
            digester.addObjectCreate("items", ArrayList.class);
            digester.addCallMethod("items/item", "add", 1, new Class[] { Object.class });
            digester.addCallParam("items/item", 0);
        }

        protected void setConfiguration(Collection<String> configurationItems) {
            items = new ArrayList<String>(configurationItems);
        }
    };

    /**
     * Writes an <items> document, then moves the file's timestamp forward. A new file gets a fixed
     * time, because lastModified gives 0 for a missing file. A rewrite gets its old time plus 2
     * seconds, so each rewrite always carries a later stamp than the one last read.
     */
    private File write(String name, String... values) throws Exception {
        StringBuilder xml = new StringBuilder("<items>");
        for (String value : values)
            xml.append("<item>").append(value).append("</item>");
        File file = new File(folder.getRoot(), name);
        long before = file.lastModified();
        Files.write(file.toPath(), xml.append("</items>").toString().getBytes(StandardCharsets.UTF_8));
        file.setLastModified(before == 0 ? 1000000000000L : before + 2000);
        return file;
    }

    @Test
    public void readsFileWithItsCustomTwinAndPicksUpChanges() throws Exception {
        File base = write("pages.xml", "a", "b");
        write("pages-custom.xml", "c");
        // Only the base path is given; the custom twin pages-custom.xml is found beside it, so a,
        // b from the base are followed by c.
        configured.setConfiguration(base.getPath());
        assertEquals(Arrays.asList("a", "b", "c"), items);

        // Only the base changes, so after the update the custom file's c still follows the new z.
        write("pages.xml", "z");
        configured.updateConfiguration();
        assertEquals(Arrays.asList("z", "c"), items);

        write("pages-custom.xml", "y", "x");
        configured.updateConfiguration();
        assertEquals(Arrays.asList("z", "y", "x"), items);
    }
}
