/*
 * Exposes a pattern set together with two name-to-string-list maps, dynamic attributes and
 * constant values.
 */
package pl.welrelix.dlibra.metadata.attributes;

import java.util.List;
import java.util.Map;

/**
 * Interface MetadataMapping
 */
public interface MetadataMapping {

    public MetadataPatterns getMetadataPatterns();

    public Map<String, List<String>> getDynamicAttributes();

    public Map<String, List<String>> getConstantValues();
}
