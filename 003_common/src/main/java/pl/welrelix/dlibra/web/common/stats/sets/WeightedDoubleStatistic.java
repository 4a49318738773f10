/*
 * A statistic holding two doubles, a running average at index 0 and an item count at index 1, so
 * its text form is name:avg:count. updateStatistics folds in one new sample, and addElements
 * merges another statistic by weighting each average by its count.
 */
package pl.welrelix.dlibra.web.common.stats.sets;

import java.util.List;

public class WeightedDoubleStatistic extends AbstractStatistic<Double> {

    private static final int AVG_ITEM_WEIGHT_INDEX = 0;

    private static final int NO_OF_ITEMS_INDEX = 1;


    public WeightedDoubleStatistic(String stat) {
        super(stat);

        // A name given with no values, such as "time", starts at average 0 and count 0.
        if (values.size() == 0) {
            values.add(new Double(0));
            values.add(new Double(0));
        }
    }


    public double getAvgItemWeight() {
        return values.get(AVG_ITEM_WEIGHT_INDEX);
    }


    public long getNoOfItems() {
        return values.get(NO_OF_ITEMS_INDEX).longValue();
    }


    public void updateStatistics(long time) {
        updateStatistics((double) time);
    }


    public void updateStatistics(double time) {
        long noOfItems = getNoOfItems();
        double avgItemWeight = getAvgItemWeight();

        // Average 4.0 over 2 items plus a sample of 7 gives (2 × 4.0 + 7) / 3 = 5.0, and the count
        // becomes 3.
        avgItemWeight = (noOfItems * avgItemWeight + time) / (noOfItems + 1);
        noOfItems++;
        setNoOfItems(noOfItems);
        setAvgItemWeight(avgItemWeight);
    }


    public void setAvgItemWeight(double avgItemWeight) {
        values.set(AVG_ITEM_WEIGHT_INDEX, avgItemWeight);
    }


    public void setNoOfItems(long noOfItems) {
        values.set(NO_OF_ITEMS_INDEX, (double) noOfItems);
    }


    @Override
    protected Double makeValue(String string) {
        return Double.valueOf(string);
    }


    @Override
    protected void addElements(List<Double> otherElements) {
        long noOfItems = getNoOfItems();
        double avgItemWeight = getAvgItemWeight();

        // with no items on either side the average stays as it is
        if (noOfItems + otherElements.get(NO_OF_ITEMS_INDEX) != 0) {
            // Merging average 5.0 over 3 items with average 2.0 over 1 item gives (15 + 2) / 4 =
            // 4.25 over 4.
            avgItemWeight = (avgItemWeight * noOfItems + (otherElements.get(AVG_ITEM_WEIGHT_INDEX)) * otherElements.get(NO_OF_ITEMS_INDEX)) / (noOfItems + (otherElements.get(NO_OF_ITEMS_INDEX)));
        }
        noOfItems = (long) (noOfItems + (otherElements.get(NO_OF_ITEMS_INDEX)));
        setNoOfItems(noOfItems);
        setAvgItemWeight(avgItemWeight);
    }


    public long getSum() {
        // The cast to long truncates, so 3 items averaging 2.5 give 7, not 7.5.
        return (long) (getNoOfItems() * getAvgItemWeight());
    }

}
