/*
 * Checks the values AdditionalValuesGenerator derives for named labels from what the managers of a
 * LocalMetadataServer return. The first test stores a group publication, a publication under it,
 * an edition of that publication and its main file, then asks for each label on the edition, the
 * publication and the group. The second gives each of two threads its own generator and server
 * over an edition with a different creation date. It then checks that repeated creation-date calls
 * on one thread never yield the other thread's date.
 */
package pl.welrelix.dlibra.metadata.attributes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;

import pl.welrelix.dlibra.metadata.DirectoryId;
import pl.welrelix.dlibra.metadata.Edition;
import pl.welrelix.dlibra.metadata.EditionId;
import pl.welrelix.dlibra.metadata.File;
import pl.welrelix.dlibra.metadata.FileId;
import pl.welrelix.dlibra.metadata.LocalMetadataServer;
import pl.welrelix.dlibra.metadata.Publication;
import pl.welrelix.dlibra.metadata.PublicationId;

public class AdditionalValuesGeneratorTest {

    @Test
    public void derivesEachLabelFromWhatTheManagersReturn() throws Exception {
        Publication group = new Publication(new PublicationId(3L), new DirectoryId(1L));
        Publication pub = new Publication(new PublicationId(5L), new DirectoryId(1L));
        // The group becomes the parent, so parent-identifier for this publication resolves to the
        // group's id 3.
        pub.setParentPublicationId(group.getId());
        // File id 8 is the id of the file stored below, which is how the PDF label finds the
        // file's path.
        pub.setMainFileId(new FileId(8L));
        EditionId ed = new EditionId(12L);
        Edition edition = new Edition(ed, pub.getId(), true);
        // GregorianCalendar months count from 0, so month 2 is March and prints as "03" in the
        // creation-date label.
        edition.setCreationDate(new GregorianCalendar(2020, 2, 4, 15, 30).getTime());
        // The path holds a space, and the content-direct-pdf expectation shows it encoded as "+"
        // after the Content/12 prefix.
        File file = new File("application/pdf", pub.getId(), "/docs/Pan Tadeusz.pdf", new FileId(8L), null);
        LocalMetadataServer local = new LocalMetadataServer();
        local.objects.addAll(Arrays.asList(group, pub, edition, file));
        // The three parameters feed the URLs below. The base URL is the prefix of every link.
        // "/main" becomes the "main/" segment of element-link. "localhost:8080" appears in
        // parent-identifier as "localhost" only.
        AdditionalValuesGenerator generator = new AdditionalValuesGenerator(local.server(),
                new AdditionalValuesParameter("http://localhost:8080/dlibra/", "/main", "localhost:8080"));

        assertEquals("http://localhost:8080/dlibra/Content/12", generator.getValue("content-direct", ed));
        assertEquals("http://localhost:8080/dlibra/Content/12/docs/Pan+Tadeusz.pdf", generator.getValue("content-direct-pdf", ed));
        assertEquals("2020/03/04", generator.getValue("creation-date", ed));
        assertEquals("http://localhost:8080/dlibra/main/docmetadata?id=12", generator.getValue("element-link", ed));
        assertEquals("http://localhost:8080/dlibra/main/publication/5", generator.getValue("element-link", pub.getId()));
        // The edition's parent is its publication 5 and the publication's parent is group 3. The
        // group has no parent, so the next assertion expects null.
        assertEquals("oai:localhost:publication:5", generator.getValue("parent-identifier", ed));
        assertEquals("oai:localhost:publication:3", generator.getValue("parent-identifier", pub.getId()));
        assertNull(generator.getValue("parent-identifier", group.getId()));
        // A publication has no content-direct value, and an unknown label gives null instead of
        // throwing.
        assertNull(generator.getValue("content-direct", pub.getId()));
        assertNull(generator.getValue("no-such-label", ed));
    }

    @Test
    public void generatorsOnTwoThreadsFormatTheirOwnCreationDates() throws Exception {
        // Synchronized because both threads add to it. Its emptiness also stops both loops early
        // once either thread records a mismatch.
        final List<String> wrong = Collections.synchronizedList(new ArrayList<String>());
        String[] dates = { "1999/01/04", "2021/11/24" };
        Thread[] threads = new Thread[dates.length];
        for (int t = 0; t < threads.length; t++) {
            final String expected = dates[t];
            Edition edition = new Edition(new EditionId(12L), new PublicationId(5L), true);
            // The date is parsed with the same pattern the label is expected in, so a correct
            // result equals the input string.
            edition.setCreationDate(new SimpleDateFormat("yyyy/MM/dd").parse(expected));
            LocalMetadataServer local = new LocalMetadataServer();
            local.objects.add(edition);
            final AdditionalValuesGenerator generator = new AdditionalValuesGenerator(local.server(),
                    new AdditionalValuesParameter("http://localhost:8080/dlibra/", "/main", "localhost:8080"));
            threads[t] = new Thread() {
                public void run() {
                    try {
                        for (int i = 0; i < 20000 && wrong.isEmpty(); i++) {
                            // Each thread only asks its own generator, so a wrong date here can
                            // only come from state shared between generator instances.
                            String date = generator.getValue("creation-date", new EditionId(12L));
                            if (!expected.equals(date))
                                wrong.add(date + " instead of " + expected);
                        }
                    } catch (Exception e) {
                        // An exception ends that thread's loop, and its text is recorded so the
                        // final assertion fails with it.
                        wrong.add(e.toString());
                    }
                }
            };
            threads[t].start();
        }
        for (Thread thread : threads)
            thread.join();
        // Comparing the list's text with "[]" puts every recorded mismatch into the failure
        // message.
        assertEquals("[]", wrong.toString());
    }
}
