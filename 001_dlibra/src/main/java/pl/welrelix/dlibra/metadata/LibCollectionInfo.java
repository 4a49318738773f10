/*
 * Multilingual summary of a collection: an id, a map of names keyed by language, an optional
 * language and single name, and a short name set after construction. Each shorter constructor
 * passes its arguments on to the four-argument one and supplies null for the missing language or
 * name. getId narrows the stored id back to LibCollectionId.
 */
package pl.welrelix.dlibra.metadata;

import java.util.Hashtable;

public final class LibCollectionInfo extends MultilingualInfo {

    private String shortName;


    public LibCollectionInfo(LibCollectionId colId, Hashtable<String, String> names) {
        this(colId, names, (String) null);
    }


    public LibCollectionInfo(LibCollectionId colId, Hashtable<String, String> names, String name) {
        this(colId, names, null, name);
    }


    public LibCollectionInfo(LibCollectionId colId, String languageName, Hashtable<String, String> names) {
        this(colId, names, languageName, null);
    }


    public LibCollectionInfo(LibCollectionId colId, Hashtable<String, String> names, String languageName, String name) {
        super(colId, names, languageName, name);
    }


    public void setShortName(String name) {
        shortName = name;
    }


    public String getShortName() {
        return shortName;
    }


    public LibCollectionId getId() {
        return (LibCollectionId) super.getId();
    }
}
