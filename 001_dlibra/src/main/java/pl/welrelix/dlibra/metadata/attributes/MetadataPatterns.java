/*
 * Maps pattern names to attribute id lists, either all at once or for one name.
 */
package pl.welrelix.dlibra.metadata.attributes;

import java.util.List;
import java.util.Map;

/**
 * Interface MetadataPatterns
 */
public interface MetadataPatterns {

    public Map<String, List<AttributeId>> getPatterns();

    public List<AttributeId> getAttributes(String name);
}
