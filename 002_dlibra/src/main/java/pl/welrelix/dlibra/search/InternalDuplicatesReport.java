/*
 * Holds the result of a duplicate search: groups of hits that duplicate each other, and counts
 * keyed by two strings.
 */
package pl.welrelix.dlibra.search;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import pl.welrelix.util.DoubleKeyMap;

/**
 * Object containing summary of the duplicate records
 * 
 */

public class InternalDuplicatesReport implements Serializable
{
    private final List<List<AbstractSearchHit>> duplicates;
    private final DoubleKeyMap<String, String, Integer> duplicatesCount;


    /**
     * The outer list is copied, so the caller adding or removing groups later does not change the
     * report. The inner group lists are still shared with the caller, and a null list argument
     * makes addAll throw NullPointerException.
     */
    public InternalDuplicatesReport(List<List<AbstractSearchHit>> duplicates,
            DoubleKeyMap<String, String, Integer> duplicatesCount)
    {
        this.duplicates = new ArrayList<List<AbstractSearchHit>>();
        this.duplicates.addAll(duplicates);
        this.duplicatesCount = new DoubleKeyMap<String, String, Integer>();
        this.duplicatesCount.putAll(duplicatesCount);

    }


    /**
     * Returns the report's own map, so changes made through it change the report.
     */
    public DoubleKeyMap<String, String, Integer> getLastInternalDuplicatesSummary()
    {
        return duplicatesCount;

    }


    public List<List<AbstractSearchHit>> getDuplicates()
    {
        return duplicates;
    }
}
