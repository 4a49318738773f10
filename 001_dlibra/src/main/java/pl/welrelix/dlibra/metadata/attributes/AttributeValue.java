package pl.welrelix.dlibra.metadata.attributes;

import pl.welrelix.dlibra.common.Info;

/**
 *  A plain implementation of an attribute value class. An object of this class carries pieces of information which 
 *  modify meaning of a basic attribute value, like external id or base attribute value.
 */
public class AttributeValue extends AbstractAttributeValue {
    /**
     * Keys under which the attribute id, base value id and external id are stored through setG and
     * read back through getG.
     */
    public static final String ATTRIBUTE_ID_KEY = "ATTRIBUTE_ID";

    public static final String BASE_ID_KEY = "BASE_VALUE_ID";

    public static final String EXT_ID_KEY = "EXT_ID";

    /**
     * All keys handed to the superclass; setG and getG here are only called with these three.
     */
    private static final String[] GKEYS = { ATTRIBUTE_ID_KEY, EXT_ID_KEY, BASE_ID_KEY };

    /**
     * Association type: directly tracked value of an attribute
     */
    public static final byte AV_ASSOC_DIRECT = 1;

    /**
     * Association type: inheritedly tracked value of an attribute
     */
    public static final byte AV_ASSOC_INHERITED = 2;

    /**
     * Association type: both directly and inheritedly tracked value of an attribute
     */
    public static final byte AV_ASSOC_ALL = 3;

    /**
     * Creates an attribute value with the given id and no attribute or base value set.
     * @param id id of the attribute value
     */
    public AttributeValue(AttributeValueId id) {
        // Attribute and base value both start as null; the external id is not set by any
        // constructor.
        this(id, null, null);
    }

    /**
     * Creates an attribute value with the given id, attribute and base value.
     * @param id id of the attribute value
     * @param attributeId id of the attribute the value belongs to
     * @param baseValueId id of the base value
     */
    public AttributeValue(AttributeValueId id, AttributeId attributeId, AttributeValueId baseValueId) {
        // No info object is passed, and getInfo below always throws.
        super(GKEYS, null, id);
        setAttributeId(attributeId);
        setBaseId(baseValueId);
    }

    public void setAttributeId(AttributeId attributeId) {
        setG(ATTRIBUTE_ID_KEY, attributeId);
    }

    public AttributeId getAttributeId() {
        return (AttributeId) getG(ATTRIBUTE_ID_KEY);
    }

    public void setBaseId(AttributeValueId baseValueId) {
        setG(BASE_ID_KEY, baseValueId);
    }

    public AttributeValueId getBaseId() {
        return (AttributeValueId) getG(BASE_ID_KEY);
    }

    public void setExternalId(String extValueId) {
        setG(EXT_ID_KEY, extValueId);
    }

    public String getExternalId() {
        return (String) getG(EXT_ID_KEY);
    }

    @Override
    public Info getInfo() {
        // This class carries no Info, so callers must not rely on getInfo for attribute values.
        throw new UnsupportedOperationException();
    }

    @Override
    public AttributeValueId getId() {
        // The constructors only pass an AttributeValueId to the superclass, so the narrowing cast
        // holds for the id set there.
        return (AttributeValueId) super.getId();
    }
}
