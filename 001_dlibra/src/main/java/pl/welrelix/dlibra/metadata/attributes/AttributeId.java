package pl.welrelix.dlibra.metadata.attributes;

import pl.welrelix.dlibra.common.Id;

/**
 * A class used to distinguish different attributes.
 */
public class AttributeId extends Id {
    /**
     * Reference to all attributes id.
     */
    public static final AttributeId ALL_ATTRIBUTES_ATT_ID = new AttributeId(new Long(-1));

    /**
     * The value -1 is taken by ALL_ATTRIBUTES_ATT_ID.
     */
    public AttributeId(Long id) {
        super(id);
    }

}
