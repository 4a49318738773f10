/*
 * A named statistic that is parsed from and printed as a colon-separated string. The first token
 * is the name, and each later token becomes a value through the subclass's makeValue. add merges
 * another statistic of the same class, name and value count through the subclass's addElements.
 * Ordering is by class name and then statistic name, while equality compares name and values.
 */
package pl.welrelix.dlibra.web.common.stats.sets;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class  AbstractStatistic<E> implements Comparable<AbstractStatistic<E>> {

    private static final String TOKEN_STRING = ":";

    private String name;

    protected List<E> values = new ArrayList<E>();


    /**
     * For "load:2.5:3" the name becomes "load" and the values are built from "2.5" and "3";
     * toString prints the same form back. An empty string makes nextToken throw
     * NoSuchElementException.
     */
    public AbstractStatistic(String name) {
        this.name = "";

        StringTokenizer st = new StringTokenizer(name, TOKEN_STRING);

        setName(st.nextToken());
        while (st.hasMoreTokens()) {
            values.add(makeValue(st.nextToken()));
        }
    }


    protected abstract E makeValue(String value);


    public void setName(String name) {
        this.name = (name == null) ? "" : name;
    }


    public String getName() {
        return name;
    }


    /**
     * Each check throws IllegalArgumentException before any value changes, so a rejected merge
     * leaves this statistic as it was.
     */
    public void add(AbstractStatistic<E> otherStatistic) throws IllegalArgumentException {
        if (!getClass().equals(otherStatistic.getClass())) {
            throw new IllegalArgumentException("Classes must be equal to add elements! Expected [" + getClass().getName() + "], but found ["
                    + otherStatistic.getClass().getName() + "].");
        }
        if (!name.equals(otherStatistic.getName())) {
            throw new IllegalArgumentException("Names must be equal to add elements! Expected [" + name + "], but found ["
                    + otherStatistic.getName() + "].");
        }
        if (values.size() != otherStatistic.values.size()) {
            throw new IllegalArgumentException("No of values must be equal to add elements! Expected [" + values.size() + "], but found ["
                    + otherStatistic.values.size() + "].");
        }

        addElements(otherStatistic.values);
    }


    protected abstract void addElements(List<E> otherElements);


    /**
     * Two statistics with the same class and name compare as 0 even when their values differ,
     * while equals also compares values.
     */
    public int compareTo(AbstractStatistic o) {
        int result = getClass().getName().compareTo(o.getClass().getName());
        return (result != 0) ? (result) : name.compareTo(o.getName());
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null || !getClass().equals(obj.getClass())) return false;
        AbstractStatistic other = (AbstractStatistic) obj;
        return new EqualsBuilder().append(name, other.name).append(values.toArray(), other.values.toArray()).isEquals();
    }


    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(name).append(values.toArray()).append(getClass()).toHashCode();
    }


    @Override
    public String toString() {
        // Joins the name and values with colons, the form the constructor parses.
        StringBuffer buffer = new StringBuffer(getName());
        for (E value : values) {
            buffer.append(TOKEN_STRING);
            buffer.append(value);
        }
        return buffer.toString();
    }

}
