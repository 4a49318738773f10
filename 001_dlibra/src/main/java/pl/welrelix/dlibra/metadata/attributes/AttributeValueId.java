package pl.welrelix.dlibra.metadata.attributes;

/**
 * An id of attribute value class (AttributeValue). 
 */
public class AttributeValueId extends AbstractAttributeValueId {
    /**
     * Creates a new instance of AttributeValueId class.
     * @param eid numeric value of the id
     */
    public AttributeValueId(Long eid) {
        // The number is handed on unchanged to the superclass.
        super(eid);
    }
}
