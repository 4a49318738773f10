/*
 * Adding an uncounted stat raises a category's sum but not its count. Counted values 30 and 10
 * plus the uncounted 20 in category 1 give a count of 2 and an average of (30+10+20)/2 = 30, while
 * the unused category 0 stays at 0.
 */
package pl.welrelix.dlibra.web.common.stats;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class TimePeriodStatsTest {

    @Test
    public void averagesCountedValuesPerCategory() {
        TimePeriodStats stats = new TimePeriodStats("hits") {
            public String[] getCategoriesArray() {
                return new String[] { "night", "day" };
            }
        };
        stats.addCountedStat(1, 30);
        stats.addCountedStat(1, 10);
        stats.addUncountedStat(1, 20);
        assertArrayEquals(new double[] { 0, 30 }, stats.getAverage(), 0);
        assertArrayEquals(new long[] { 0, 2 }, stats.getCounts());
    }
}
