/*
 * Reloads patterns from an AttributeManager, lists pattern names and, for a given name, returns
 * its patterns, mapping or reversed patterns, throwing UnsupportedPatternException for an
 * unsupported name; the RoleId-keyed DC patterns need no name.
 */
package pl.welrelix.dlibra.metadata.attributes;

import java.rmi.RemoteException;
import java.util.Set;

import pl.welrelix.dlibra.service.DLibraException;

/**
 * Interface MetadataPatternsManager
 */
public interface MetadataPatternsManager {

    public boolean reloadPatterns(AttributeManager atrMan)
            throws RemoteException, DLibraException;

    public Set<String> getPatternNames();

    public MetadataPatterns getMetadataPatterns(String patternName)
            throws UnsupportedPatternException;

    public MetadataMapping getMetadataMapping(String patternName)
            throws UnsupportedPatternException;

    public ReversedPatterns<String> getReversedPatterns(String patternName)
            throws UnsupportedPatternException;

    public ReversedPatterns<RoleId> getDCPatterns();
}
