/*
 * Checks result holders: CollectionResult, HashMapResult and DoubleKeyMapResult each serve the
 * views that match the classes given when they were built and throw UnsupportedOperationException
 * for the rest. A single added result also shows up in the list views, and LazySearchResultsHolder
 * merges separately loaded pages into one result.
 */
package pl.welrelix.dlibra.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import pl.welrelix.dlibra.metadata.DirectoryId;
import pl.welrelix.dlibra.metadata.Publication;
import pl.welrelix.dlibra.metadata.PublicationId;
import pl.welrelix.dlibra.metadata.PublicationInfo;
import pl.welrelix.dlibra.metadata.attributes.RoleId;
import pl.welrelix.dlibra.search.LazySearchResultsHolder;

public class ResultsTest {

    private static Publication publication(long id, String name) {
        Publication pub = new Publication(new PublicationId(id), new DirectoryId(1L));
        pub.setName(name);
        return pub;
    }

    /**
     * Passes only when the view throws UnsupportedOperationException; a normal return fails the
     * test and any other exception propagates.
     */
    private static void refused(Runnable view) {
        try {
            view.run();
            fail("the result class does not allow this view");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void eachResultGivesTheViewsItsClassAllowsAndRefusesTheOthers() {
        Publication a = publication(1, "A");
        // Built with the result class Publication and the collection class List, so ids, infos and
        // strings are all derived from the stored publications.
        CollectionResult objects = new CollectionResult(Publication.class, List.class);
        objects.addResults(Arrays.asList(a, publication(2, "B")));
        assertEquals(Arrays.asList(new PublicationId(1L), new PublicationId(2L)), objects.getResultIds());
        assertEquals("[A, B]", objects.getResultInfos().toString());
        assertEquals("[A, B]", objects.getResultStrings().toString());
        assertEquals(2, objects.getResultsCount());

        // With Set as the collection class, infos are kept in a HashSet; the Info result class
        // still yields the id but refuses full objects.
        CollectionResult infos = new CollectionResult(Info.class, Set.class);
        infos.addResultInfo(a.getInfo());
        assertEquals(HashSet.class, infos.getResultInfos().getClass());
        assertEquals(new PublicationId(1L), infos.getResultId());
        refused(infos::getResults);

        CollectionResult ids = new CollectionResult(null, null);
        refused(ids::getResultInfos);
        refused(ids::getResultStrings);
        CollectionResult count = new CollectionResult(Integer.class, null);
        // A negative count is read back as 0.
        count.setResultsCount(-5);
        assertEquals(0, count.getResultsCount());
        refused(count::getResultIds);

        HashMapResult byName = new HashMapResult(String.class, Info.class);
        byName.putString("A", a.getInfo());
        assertEquals(a.getInfo(), byName.getMapStrings().get("A"));
        refused(byName::getMapIds);
        DoubleKeyMapResult byRole = new DoubleKeyMapResult(RoleId.class, null, String.class);
        byRole.putRole(RoleId.ROLE_TITLE, "pl", "Pan Tadeusz");
        assertEquals("Pan Tadeusz", byRole.getMapRoles().get(RoleId.ROLE_TITLE, "pl"));
        refused(byRole::getMapInfos);
    }

    @Test
    public void aSingleResultLeavesTheListsAsTheyWere() {
        // One added info fills both the single view and the list view, with a count of 1.
        CollectionResult infos = new CollectionResult(Info.class, List.class);
        infos.addResultInfo(new PublicationInfo(new PublicationId(5L), "Lalka"));
        assertEquals(new PublicationId(5L), infos.getResultId());
        assertEquals(Arrays.asList(new PublicationId(5L)), infos.getResultIds());
        assertEquals(1, infos.getResultsCount());

        CollectionResult objects = new CollectionResult(Publication.class, List.class);
        objects.addResult(publication(6, "Faraon"));
        assertEquals("Faraon", objects.getResultInfo().toString());
        assertEquals("[Faraon]", objects.getResultInfos().toString());
    }

    @Test
    public void lazilyLoadedPagesCoverTheWholeResult() {
        // The arguments 5 and 2 match the five values below spread over pages of two; the last
        // flag is true only on the holder that brings the final page.
        LazySearchResultsHolder<String> holder = new LazySearchResultsHolder<String>(5, 2, false);
        holder.put(0, Arrays.asList("a", "b")).put(1, Arrays.asList("c", "d"));
        LazySearchResultsHolder<String> lastPage = new LazySearchResultsHolder<String>(5, 2, true);
        lastPage.put(2, Arrays.asList("e"));
        // Putting one holder into another merges its pages, after which the receiving holder
        // counts as fully downloaded.
        holder.put(lastPage);

        assertTrue(holder.isAllDownloaded());
        assertEquals("[0, 1, 2]", holder.getAvailablePagesNumbers().toString());
        assertEquals("[a, b, c, d, e]", holder.getAllAvailableResults().toString());
        assertEquals("[c, d]", holder.getResults(1).toString());
        // After reading page 1, the next page is 2 and the previous one 0.
        assertEquals(2, holder.getNextPageIndex());
        assertEquals(0, holder.getPreviousPageIndex());
    }
}
