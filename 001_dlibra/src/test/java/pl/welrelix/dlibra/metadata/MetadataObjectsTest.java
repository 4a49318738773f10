/*
 * Tests two kinds of metadata object. The first test covers per-language values on an Attribute:
 * how the language in use picks a value, which values hold across languages, refusal of undeclared
 * keys, and copy, clone and equality. The second covers which Info subclass a Publication's
 * getInfo returns as its state and group status change. It also checks collection labels by
 * language, directory info, and how infos of unstored publications compare and sort.
 */
package pl.welrelix.dlibra.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import pl.welrelix.dlibra.common.DLObject;
import pl.welrelix.dlibra.common.Info;
import pl.welrelix.dlibra.metadata.attributes.Attribute;
import pl.welrelix.dlibra.metadata.attributes.AttributeId;
import pl.welrelix.dlibra.metadata.attributes.RoleId;

import org.junit.Test;

public class MetadataObjectsTest {

    @Test
    public void keepsValuesPerLanguageAndGlobalThroughCopyCloneAndEquality() throws Exception {
        // Attribute built from id 3, a null second argument and the title role.
        Attribute att = new Attribute(new AttributeId(3L), null, RoleId.ROLE_TITLE);
        att.setLanguageName("pl");
        att.setName("Tytuł");
        // Switching to "en" keeps the Polish name, and later reads pick whichever language is
        // current.
        att.setLanguageName("en");
        att.setName("Title");
        att.setRDFName("title");
        att.setControlled(Boolean.TRUE);
        assertEquals("Title", att.getName());
        assertEquals("Tytuł", att.get("pl", Attribute.NAME_KEY));
        // The RDF name was set while "en" was current but reads back under "pl", so it does not
        // vary by language.
        assertEquals("title", att.get("pl", Attribute.RDF_NAME_KEY));
        try {
            // set with a key the object does not declare throws IllegalArgumentException, and the
            // get just after confirms nothing was stored.
            att.set("VOTES", "1");
            fail("a key the object does not declare is refused");
        } catch (IllegalArgumentException expected) {
        }
        assertNull(att.get("VOTES"));

        // An attribute with only a null id receives every value through DLObject.copy, after which
        // it equals the source and carries the controlled flag.
        Attribute copy = new Attribute(null);
        DLObject.copy(att, copy);
        assertTrue(att.equals(copy));
        assertTrue(copy.getControlled());

        // Renaming the clone in "pl" leaves the original's Polish name as it was, so the clone
        // does not share the original's per-language values.
        Attribute clone = (Attribute) att.clone();
        clone.setLanguageName("pl");
        clone.setName("Nazwa");
        assertEquals("Tytuł", att.get("pl", Attribute.NAME_KEY));
        assertFalse(att.equals(clone));

        // An empty table in one language against values in another: unequal either way round.
        Attribute emptyEnglish = new Attribute(new AttributeId(3L));
        // Setting null under "en" gives that attribute an "en" table with no value in it.
        emptyEnglish.set("en", Attribute.NAME_KEY, null);
        Attribute polish = new Attribute(new AttributeId(3L));
        polish.set("pl", Attribute.NAME_KEY, "Tytuł");
        assertFalse(emptyEnglish.equals(polish));
        assertFalse(polish.equals(emptyEnglish));
    }

    @Test
    public void summaryInfoFollowsStateAndGroupStatus() {
        // Publication 5 in directory 1, with name, notes and position set, starts in normal
        // status.
        Publication pub = new Publication(new PublicationId(5L), new DirectoryId(1L));
        pub.setName("Pan Tadeusz");
        pub.setNotes("to check");
        pub.setPosition(3);
        PublicationInfo normal = (PublicationInfo) pub.getInfo();
        assertEquals(3, normal.getPosition());
        assertEquals(Publication.PUB_NORMAL, normal.getStatus());

        // Group status alone changes the info class to GroupPublicationInfo.
        pub.setGroupStatus(Publication.PUB_GROUP_ROOT);
        assertEquals(Publication.PUB_GROUP_ROOT, ((GroupPublicationInfo) pub.getInfo()).getStatus());

        // Planned state gives PlannedPublicationInfo even while the group status is still root,
        // and that info carries the notes.
        pub.setState(Publication.PUB_STATE_PLANNED);
        PlannedPublicationInfo planned = (PlannedPublicationInfo) pub.getInfo();
        assertEquals(Publication.PUB_STATE_PLANNED, planned.getState());
        assertEquals("to check", planned.getNotes());

        // Group status is reset first, then deleted state gives LightDeletedPublicationInfo, whose
        // label is the publication's name.
        pub.setGroupStatus(Publication.PUB_NORMAL);
        pub.setState(Publication.PUB_STATE_DELETED);
        LightDeletedPublicationInfo deleted = (LightDeletedPublicationInfo) pub.getInfo();
        assertEquals(Publication.PUB_STATE_DELETED, deleted.getState());
        assertEquals("Pan Tadeusz", deleted.getLabel());

        LibCollection col = new LibCollection(new LibCollectionId(2L), null, "pl");
        col.setName("Poezja");
        col.setLanguageName("en");
        col.setName("Poetry");
        LibCollectionInfo colInfo = (LibCollectionInfo) col.getInfo();
        // The info holds both names, and its own setLanguage picks which one getLabel returns,
        // with no call back to the collection.
        colInfo.setLanguage("pl");
        assertEquals("Poezja", colInfo.getLabel());
        colInfo.setLanguage("en");
        assertEquals("Poetry", colInfo.getLabel());

        // Directory 1 with a null second argument reports itself as the main directory.
        assertTrue(((DirectoryInfo) new Directory(new DirectoryId(1L), null).getInfo()).isMainDirectory());

        // Infos of publications not stored yet have no id: each equals itself, and same names sort.
        Publication first = new Publication(new DirectoryId(1L));
        first.setName("Pan Tadeusz");
        Publication second = new Publication(new DirectoryId(1L));
        second.setName("Pan Tadeusz");
        Info firstInfo = first.getInfo();
        // The list holds second's info, then first's. indexOf finding firstInfo at 1 means equals
        // does not join two id-less infos with the same name. After the sort firstInfo must still
        // be at index 1.
        List<Info> unsaved = Arrays.asList(second.getInfo(), firstInfo);
        assertEquals(1, unsaved.indexOf(firstInfo));
        Collections.sort(unsaved);
        assertEquals(1, unsaved.indexOf(firstInfo));
    }
}
