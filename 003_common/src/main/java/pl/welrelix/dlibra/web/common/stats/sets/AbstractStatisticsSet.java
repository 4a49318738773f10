/*
 * A two-level map of statistics, from group id to element id to statistic, with a reserved
 * internal group for ungrouped single entries. getStatistics serialises every entry as
 * groupId/statistic joined by |. setStatistics parses that form back by building each statistic
 * from its text with a one-String constructor and filing it under the statistic's own name. add
 * merges another set into this one, summing statistics present in both, copying the rest and
 * keeping the earlier creation date.
 */
package pl.welrelix.dlibra.web.common.stats.sets;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class AbstractStatisticsSet<E extends AbstractStatistic> {

    private static final String MINOR_SEPARATOR = "/";

    private static final String MAJOR_SEPARATOR = "|";

    public static final String STAT_DATE_FIELD = "creationDate";

    public static final String STATISTICS_FIELD = "statistics";

    private Timestamp creationDate = new Timestamp(new Date().getTime());

    private Map<String, Map<String, E>> map = new HashMap<String, Map<String, E>>();

    /**
     * Reserved group key for entries put with putSingleEntry; getGroupsNames leaves it out.
     */
    private static final String SINGLE_STAT_GROUP = "_SSG";

    /**
     * Cached serial form, rebuilt on each getStatistics call.
     */
    private String statistics;


    public synchronized void putGroupEntry(String groupId, String elementId, E value) {
        put(groupId, elementId, value);
    }


    public void putSingleEntry(String elementId, E value) {
        put(SINGLE_STAT_GROUP, elementId, value);
    }


    public synchronized E getSingleEntry(String elementId) {
        Map<String, E> group = map.get(SINGLE_STAT_GROUP);
        if (group == null) return null;
        return group.get(elementId);
    }


    /**
     * Creates the group's inner map on first use; a second put with the same keys replaces the
     * earlier statistic.
     */
    protected synchronized void put(String firstKey, String secondKey, E value) {
        Map<String, E> elements = map.get(firstKey);
        if (elements == null) {
            elements = new HashMap<String, E>();
            map.put(firstKey, elements);
        }
        elements.put(secondKey, value);
    }


    public synchronized E getGroupEntry(String groupId, String elementId) {
        Map<String, E> group = map.get(groupId);
        if (group == null) return null;
        return group.get(elementId);
    }


    public synchronized String getStatistics() {
        updateStatisticsString();
        return statistics;
    }


    /**
     * For group "g" holding load:2.5:3 and hits:7:2 this yields "g/load:2.5:3|g/hits:7:2", and
     * further groups follow after another |; the order follows HashMap iteration, so it is not
     * fixed.
     */
    private void updateStatisticsString() {
        StringBuffer sb = new StringBuffer();
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String groupId = iter.next();
            Map<String, E> groupMap = map.get(groupId);
            Iterator<String> elementIter = groupMap.keySet().iterator();
            while (elementIter.hasNext()) {
                String elementId = elementIter.next();
                sb.append(groupId);
                sb.append(MINOR_SEPARATOR);
                sb.append(getGroupEntry(groupId, elementId));
                if (elementIter.hasNext()) sb.append(MAJOR_SEPARATOR);
            }
            if (iter.hasNext()) sb.append(MAJOR_SEPARATOR);
        }

        statistics = sb.toString();
    }


    protected void setStatistics(String statistics, Class<E> singleStatClass) throws NoSuchMethodException, InvocationTargetException,
            IllegalAccessException, InstantiationException {
        // Both separators are delimiters, so tokens alternate between group id and statistic text,
        // and because ':' is not a delimiter a statistic keeps its whole text.
        // "g/load:2.5:3|h/hits:1:1" gives load in group g and hits in group h; an odd token count
        // makes the second nextToken throw NoSuchElementException.
        StringTokenizer st = new StringTokenizer(statistics, MAJOR_SEPARATOR + MINOR_SEPARATOR);

        while (st.hasMoreTokens()) {
            String groupId = st.nextToken();
            Constructor constr = singleStatClass.getConstructor(new Class[] { String.class });
            E stat = (E) constr.newInstance(new Object[] { st.nextToken() });
            // The element id is taken from the statistic's own name, so entries put under other
            // ids come back keyed by name.
            put(groupId, stat.getName(), stat);
        }

        // Parsed entries are added to those already in the map, which is not cleared first.
        this.statistics = statistics;
    }


    public abstract void setStatistics(String statistics);


    public synchronized Set<String> getGroupsNames() {
        Set<String> result = new HashSet<String>(map.keySet());
        result.remove(SINGLE_STAT_GROUP);
        return result;
    }


    public Set<String> getSinglesNames() {
        return getGroupEntryNames(SINGLE_STAT_GROUP);
    }


    /**
     * Returns the live key set of the group's map rather than a copy, so later changes show
     * through; an unknown group gives a new empty set.
     */
    public Set<String> getGroupEntryNames(String groupName) {
        Map<String, E> elementsMap = map.get(groupName);
        return elementsMap == null ? new HashSet<String>() : elementsMap.keySet();
    }


    public Timestamp getCreationDate() {
        return creationDate;
    }


    public void setCreationDate(Timestamp creationDate) {
        this.creationDate = creationDate;
    }


    /**
     * Merging a set dated earlier moves this set's creation date back to that date; a later one
     * leaves it unchanged.
     */
    public synchronized void add(AbstractStatisticsSet<E> set) {
        if (set.getCreationDate().before(creationDate))
            creationDate = set.getCreationDate();

        Map<String, Map<String, E>> foreignMap = set.map;
        Iterator<String> groupIter = foreignMap.keySet().iterator();
        while (groupIter.hasNext()) {
            String groupId = groupIter.next();
            Map<String, E> foreignGroupMap = foreignMap.get(groupId);
            if (map.get(groupId) == null) map.put(groupId, new HashMap<String, E>());

            Iterator<Map.Entry<String, E>> entryIter = foreignGroupMap.entrySet().iterator();
            while (entryIter.hasNext()) {
                Map.Entry<String, E> entry = entryIter.next();
                String elementId = entry.getKey();
                E localStat = map.get(groupId).get(elementId);
                E foreignStat = entry.getValue();
                if (localStat == null) {
                    // a copy, so that later merges into this set leave the other set's statistic as it was
                    try {
                        // Rebuilds the statistic from its string form through a public one-String
                        // constructor, which the statistic class must declare.
                        localStat = (E) foreignStat.getClass().getConstructor(String.class).newInstance(foreignStat.toString());
                    }
                    catch (ReflectiveOperationException e) {
                        // Reflection failures are rethrown unchecked, so add declares no checked
                        // exceptions.
                        throw new IllegalArgumentException(e);
                    }
                }
                else {
                    // Delegates to AbstractStatistic.add, which throws IllegalArgumentException
                    // when class, name or value count differ.
                    localStat.add(foreignStat);
                }
                map.get(groupId).put(elementId, localStat);
            }
        }
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null || !getClass().equals(obj.getClass())) return false;
        AbstractStatisticsSet other = (AbstractStatisticsSet) obj;
        // Compares the creation date and the serialised form built by getStatistics.
        return new EqualsBuilder().append(creationDate, other.creationDate).append(getStatistics(), other.getStatistics()).isEquals();
    }


    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(creationDate).append(getStatistics()).append(getClass()).toHashCode();
    }


    @Override
    public String toString() {
        return getCreationDate() + " : " + getStatistics();
    }

}
