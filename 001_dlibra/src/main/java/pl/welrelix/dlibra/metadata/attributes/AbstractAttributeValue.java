package pl.welrelix.dlibra.metadata.attributes;

import pl.welrelix.dlibra.common.DLObject;
import pl.welrelix.dlibra.common.Info;
import pl.welrelix.util.Tables;

/**
 * A class storing information about a single attribute value, i.e. the value of
 * attribute "Title" => "The Little Mermaid".
 */
public class AbstractAttributeValue extends DLObject implements Comparable<AbstractAttributeValue> {

    public static final String VALUE_KEY = "VALUE";

    /** keys with global visibility: the attribute value. */
    private static final String[] GKEYS = { VALUE_KEY };

    public static final int MAX_VALUE_LENGTH = 4000;

    /**
     * Subclasses pass their own global keys, which are combined with VALUE so every value object
     * has a slot for the value.
     */
    public AbstractAttributeValue(String[] gkeys, String[] lkeys, AbstractAttributeValueId id) {
        super(Tables.combine(GKEYS, gkeys), lkeys);
        setId(id);
    }

    public void setId(AbstractAttributeValueId id) {
        setG("ID", id);
    }

    @Override
    public AbstractAttributeValueId getId() {
        return (AbstractAttributeValueId) getG("ID");
    }

    public void setValue(String value) {
        setG(VALUE_KEY, value);
    }

    public String getValue() {
        return (String) getG(VALUE_KEY);
    }

    @Override
    public String toString() {
        // Returns the raw value, so this may be null.
        return getValue();
    }

    @Override
    public Info getInfo() {
        // Info object for attribute values is not implemented
        throw new UnsupportedOperationException();
    }

    /**
     * Ordering ignores case, so values differing only in letter case compare as equal, a null
     * value orders before any other, and two null values compare as 0.
     */
    @Override
    public int compareTo(AbstractAttributeValue that) {
        String thisValue = this.getValue();
        return (thisValue == null) ? ((that.getValue() == null) ? 0 : -1)
                : ((that.getValue() == null) ? 1 : thisValue.compareToIgnoreCase(that.getValue()));
    }

}
