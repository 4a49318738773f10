/*
 * Checks that ModuleStatisticsSet keeps an average and a count for each group element and each
 * single entry. The form returned by getStatistics is read back through setStatistics, and add
 * merges another set's entries into this one, weighted by their counts. The second test calls
 * getStatistics over and over while another thread adds entries.
 */
package pl.welrelix.dlibra.web.fw.stats;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

import pl.welrelix.dlibra.web.common.stats.sets.WeightedDoubleStatistic;

public class ModuleStatisticsSetTest {

    @Test
    public void averagesPerGroupAndElementParseBackFromTextAndMerge() {
        ModuleStatisticsSet set = new ModuleStatisticsSet();
        // Two values for the same element average to (100 + 300) / 2 = 200, with a count of 2.
        set.addGroupModuleStatisticEntry("Pages", "main", 100);
        set.addGroupModuleStatisticEntry("Pages", "main", 300);
        set.addGroupModuleStatisticEntry("Actions", "Login", 50);
        set.addSingleModuleStatisticEntry("Average response time", 5);

        // The new set is filled only from the serialized form, so all the assertions below test
        // the round trip.
        ModuleStatisticsSet read = new ModuleStatisticsSet();
        read.setStatistics(set.getStatistics());
        assertEquals(new HashSet<String>(Arrays.asList("Pages", "Actions")), read.getGroupsNames());
        WeightedDoubleStatistic main = read.getGroupEntry("Pages", "main");
        assertEquals(200.0, main.getAvgItemWeight(), 0);
        assertEquals(2, main.getNoOfItems());
        assertEquals(5.0, read.getSingleEntry("Average response time").getAvgItemWeight(), 0);

        ModuleStatisticsSet other = new ModuleStatisticsSet();
        other.addGroupModuleStatisticEntry("Pages", "main", 500);
        // The merge is weighted by counts: (200 × 2 + 500) / 3 = 300, with a count of 3, while
        // Actions/Login stays at 50.
        read.add(other);
        assertEquals(300.0, read.getGroupEntry("Pages", "main").getAvgItemWeight(), 0);
        assertEquals(3, read.getGroupEntry("Pages", "main").getNoOfItems());
        assertEquals(50.0, read.getGroupEntry("Actions", "Login").getAvgItemWeight(), 0);

        // Search first enters read through add, and the second add merges into it: (20 + 40) / 2 =
        // 30.
        ModuleStatisticsSet searches = new ModuleStatisticsSet();
        searches.addGroupModuleStatisticEntry("Actions", "Search", 20);
        read.add(searches);
        ModuleStatisticsSet moreSearches = new ModuleStatisticsSet();
        moreSearches.addGroupModuleStatisticEntry("Actions", "Search", 40);
        read.add(moreSearches);
        assertEquals(30.0, read.getGroupEntry("Actions", "Search").getAvgItemWeight(), 0);
        // Expects the set passed to add to keep its own value of 20 and its count of 1 after read
        // has merged more into Search.
        assertEquals(20.0, searches.getGroupEntry("Actions", "Search").getAvgItemWeight(), 0);
        assertEquals(1, searches.getGroupEntry("Actions", "Search").getNoOfItems());
    }

    @Test
    public void statisticsAreReadWhileAnotherThreadAddsEntries() throws Exception {
        final ModuleStatisticsSet set = new ModuleStatisticsSet();
        // Each i gives a distinct element, from page0 to page4999, so the final count must be 5000
        // if no entry is lost.
        Thread adding = new Thread() {
            public void run() {
                for (int i = 0; i < 5000; i++) {
                    set.addGroupModuleStatisticEntry("Pages", "page" + i, i);
                }
            }
        };
        adding.start();
        // The reads run only while the adding thread is alive, and the test fails if any
        // getStatistics call throws.
        while (adding.isAlive()) {
            set.getStatistics();
        }
        assertEquals(5000, set.getGroupEntryNames("Pages").size());
    }
}
