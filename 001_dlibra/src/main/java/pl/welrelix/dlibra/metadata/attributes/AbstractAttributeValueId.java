package pl.welrelix.dlibra.metadata.attributes;

import pl.welrelix.dlibra.common.Id;

/**
 * A class used to distinguish different attribute values.
 */
public abstract class AbstractAttributeValueId extends Id {
    /**
     * The numeric identifier is handed to Id unchanged.
     */
    public AbstractAttributeValueId(Long id) {
        super(id);
    }
}
