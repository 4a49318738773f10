package pl.welrelix.dlibra.metadata.attributes;

import java.util.List;
import java.util.Map;

import pl.welrelix.dlibra.service.DLibraException;

/**
 * Interface ReversedPatterns<T>
 */
public interface ReversedPatterns<T> extends MetadataPatterns {

    /**
     * @throws DLibraException
     * 
     *             TODO we should inherit this method from DynamicValue rather then storing Map of role2attrId
     */
    @Deprecated
    Map<AttributeId, List<T>> getAttributeTags() throws DLibraException;

    /**
     * Maps each attribute id to its tags. Unlike getAttributeTags it declares no DLibraException.
     */
    Map<AttributeId, List<T>> getAttributeTagsWithoutChildren();

}
