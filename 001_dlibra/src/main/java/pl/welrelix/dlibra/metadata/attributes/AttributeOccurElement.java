package pl.welrelix.dlibra.metadata.attributes;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * a class for a single attribute element of cloud.
 */
public class AttributeOccurElement implements Comparable<AttributeOccurElement> {

    private String attributeValue;
    private Long occurenceNumber;

    /**
     * The freq count is what compareTo orders by.
     */
    public AttributeOccurElement(String value, Long freq) {
        attributeValue = value;
        occurenceNumber = freq;
    }

    public void setValue(String attributeValue) {
        this.attributeValue = attributeValue;
    }

    public String getValue() {
        return attributeValue;
    }

    public void setOccurNumber(Long frequency) {
        this.occurenceNumber = frequency;
    }

    public Long getOccurNumber() {
        return occurenceNumber;
    }

    /**
     * Orders by descending count so sorting puts the most frequent first, and a null argument
     * sorts after this. A null count throws NullPointerException on unboxing.
     */
    @Override
    public int compareTo(AttributeOccurElement o2) {
        if (o2 == null) {
            return -1;
        }
        long firstOccur = getOccurNumber();
        long secondOccur = o2.getOccurNumber();

        if (firstOccur < secondOccur) {
            return 1;
        }
        if (firstOccur == secondOccur) {
            return 0;
        }
        return -1;
    }

    /**
     * The method compares this object with given one for equality.
     *
     * @return true if and only if the given object is not null, of the same
     *         class and has the same value and occurrence number as this object
     */
    @Override
    public boolean equals(Object o) {
        return (o == null || o.getClass() != getClass()) ? false : new EqualsBuilder()
                .append(getValue(), ((AttributeOccurElement) o).getValue())
                .append(getOccurNumber(), ((AttributeOccurElement) o).getOccurNumber()).isEquals();
    }

    /**
     * The method returns hashcode of associated with this atribute occur
     * element object.
     *
     * @see org.apache.commons.lang.builder.HashCodeBuilder
     * @return Returnes a hash code for this object.
     */
    @Override
    public int hashCode() {
        // Including the class makes subclass instances hash differently from this class.
        return new HashCodeBuilder().append(getValue()).append(getOccurNumber()).append(getClass())
                .toHashCode();
    }

    /**
     * @return string representation of this attribute
     */
    @Override
    public String toString() {
        // Renders like "word [3]".
        return getValue() + " [" + getOccurNumber() + "]";
    }
}
