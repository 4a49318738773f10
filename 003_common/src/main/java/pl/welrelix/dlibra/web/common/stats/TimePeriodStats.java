/*
 * Accumulates per-category totals and sample counts in two parallel arrays, sized from the
 * categories a subclass supplies; all access is synchronized. getAverage divides each total by its
 * count and leaves 0.0 where nothing was counted.
 */
package pl.welrelix.dlibra.web.common.stats;

public abstract class TimePeriodStats {

    private long[] values;

    private long[] counts;

    private String name;


    public TimePeriodStats(String name) {
        // getCategoriesArray runs from this constructor, before the subclass's own fields are set,
        // so its answer must not depend on them.
        values = new long[getCategoriesArray().length];
        counts = new long[getCategoriesArray().length];
        this.name = name;
    }


    public abstract String[] getCategoriesArray();


    public synchronized void addCountedStat(int when, long value) {
        values[when] += value;
        counts[when]++;
    }


    /**
     * Adds to the total without counting a sample, which raises that slot's average.
     */
    public synchronized void addUncountedStat(int when, long value) {
        values[when] += value;
    }


    public synchronized double[] getAverage() {
        double[] result = new double[counts.length];
        for (int i = 0; i < counts.length; i++)
            if (counts[i] > 0)
                result[i] = (double) values[i] / (double) counts[i];
        return result;
    }


    public synchronized long[] getCounts() {
        return counts.clone();
    }


    public synchronized long[] getValues() {
        return values.clone();
    }


    public synchronized String getName() {
        return name;
    }

}
