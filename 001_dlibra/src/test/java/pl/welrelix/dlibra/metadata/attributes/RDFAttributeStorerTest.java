/*
 * Builds an RDFAttributeStorer the way a caller does and checks what comes back from the RDF files
 * it writes into a per-test temporary folder. The first test round-trips an AttributeValueSet and
 * a DCRoleValueSet. The second stores three files along a nested directory chain and reads them
 * with inheritedLoad starting from the deepest one. The helpers set and put build value sets for
 * publication 7, and values reads one attribute in one language without universal values.
 */
package pl.welrelix.dlibra.metadata.attributes;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.metadata.attributes.AttributeValueSet.Values;

public class RDFAttributeStorerTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so files from one
     * test never reach the other.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    private static final AttributeId TITLE = new AttributeId(1L);
    private static final AttributeId CREATOR = new AttributeId(2L);

    /** Built as a caller does: attribute infos, language names and the two shipped configuration files. */
    private static RDFAttributeStorer storer() throws Exception {
        // The RDF names "title" and "creator" are the element names the storer writes for
        // attributes 1 and 2. "universal" is among the languages, so values stored in it are
        // written and read back.
        List<AttributeInfo> atts = Arrays.asList(info(TITLE, "title"), info(CREATOR, "creator"));
        return new RDFAttributeStorer(atts, Arrays.asList("pl", "en", "universal"),
                shipped(RDFAttributeStorer.NAMESPACES_FILENAME), shipped(RDFAttributeStorer.RDF_IMPORT_FILENAME));
    }

    private static AttributeInfo info(AttributeId id, String rdfName) {
        AttributeInfo info = new AttributeInfo(id, new HashMap(), new HashMap());
        info.setRDFName(rdfName);
        return info;
    }

    private static Properties shipped(String name) throws Exception {
        Properties props = new Properties();
        // The context class loader is used here. A missing resource gives a null stream, and load
        // then throws NullPointerException.
        InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(name);
        props.load(in);
        in.close();
        return props;
    }

    private static AttributeValueSet set(AttributeId att, String lang, String... texts) {
        return put(new AttributeValueSet(new PublicationId(7L)), att, lang, texts);
    }

    private static AttributeValueSet put(AttributeValueSet avs, AttributeId att, String lang, String... texts) {
        List<AbstractAttributeValue> values = new ArrayList<AbstractAttributeValue>();
        for (String text : texts) {
            // Each value carries the same language it is stored under, and has a null id and a
            // null third argument.
            AttributeValue av = new AttributeValue(null, att, null);
            av.setLanguageName(lang);
            av.setValue(text);
            values.add(av);
        }
        avs.setDirectAttributeValues(att, lang, values);
        return avs;
    }

    private static String values(AttributeValueSet avs, AttributeId att, String lang) {
        return avs.getAttributeValues(att, lang, Values.AllNonUni).toString();
    }

    @Test
    public void valueSetAndDCRoleSetWrittenAsRdfReadBackTheSame() throws Exception {
        RDFAttributeStorer storer = storer();
        AttributeValueSet avs = put(set(TITLE, "pl", "Pan Tadeusz"), CREATOR, "universal", "Mickiewicz");
        File avsFile = dir.newFile("avs.rdf");
        storer.store(avs, avsFile);

        AttributeValueSet loaded = storer.load(avsFile);
        assertEquals("[Pan Tadeusz]", values(loaded, TITLE, "pl"));
        assertEquals("[Mickiewicz]", values(loaded, CREATOR, "universal"));
        // Only the languages given values are listed. "en" is known to the storer but absent,
        // since nothing was stored in it.
        assertEquals("[pl, universal]", loaded.getAvailableLanguages(true).toString());

        // Dublin Core properties come back through rdfImport.properties as the attributes of those names.
        DCRoleValueSet dvs = new DCRoleValueSet(new PublicationId(7L));
        dvs.setRoleValues(RoleId.ROLE_TITLE, "en", Arrays.asList("Sir Thaddeus"));
        dvs.setRoleValues(RoleId.ROLE_CREATOR, "en", Arrays.asList("Mickiewicz"));
        File dcFile = dir.newFile("dc.rdf");
        storer.store(dvs, dcFile);

        loaded = storer.load(dcFile);
        assertEquals("[Sir Thaddeus]", values(loaded, TITLE, "en"));
        assertEquals("[Mickiewicz]", values(loaded, CREATOR, "en"));
    }

    @Test
    public void inheritedLoadReadsEachPublicationFileUpwardOnce() throws Exception {
        RDFAttributeStorer storer = storer();
        // The group file and the part file both use the storer's publication file name. The
        // edition file sits one folder deeper under its own name, so reading upward from it passes
        // the part and then the group.
        File group = new File(dir.newFolder("group"), RDFAttributeStorer.PUBLICATION_RDF_FILENAME);
        File part = new File(dir.newFolder("group", "part"), RDFAttributeStorer.PUBLICATION_RDF_FILENAME);
        File edition = new File(dir.newFolder("group", "part", "edition"), "edition.rdf");
        storer.store(set(TITLE, "pl", "Dzieła"), group);
        storer.store(set(CREATOR, "pl", "Mickiewicz"), part);
        storer.store(set(TITLE, "pl", "Tom 1"), edition);

        // Title values from the group and the edition both appear, group first, and the creator
        // from the part appears exactly once. So each publication file up the chain contributes
        // its values a single time.
        AttributeValueSet loaded = storer.inheritedLoad(edition);
        assertEquals("[Dzieła, Tom 1]", values(loaded, TITLE, "pl"));
        assertEquals("[Mickiewicz]", values(loaded, CREATOR, "pl"));
    }
}
