/*
 * Library collection element with a per-language name, plus a short name and a number shared
 * across languages. Image and comment support are inherited. getInfo gathers the name in every
 * language into a LibCollectionInfo together with the short name.
 */
package pl.welrelix.dlibra.metadata;

import java.util.Hashtable;
import java.util.Iterator;

import pl.welrelix.dlibra.common.Info;

public class LibCollection extends IllustratedElement {

    private static final String COLLECTION_NAME = "col_name";

    private static final String COLLECTION_SHORT_NAME = "col_short_name";

    private static final String COLLECTION_NUMBER = "col_number";

    /**
     * The name is stored per language through setL, while the short name and number are stored
     * globally through setG.
     */
    private static final String[] COL_LKEYS = new String[] {COLLECTION_NAME};

    private static final String[] COL_GKEYS = new String[] {COLLECTION_SHORT_NAME, COLLECTION_NUMBER};

    public final static int MAX_SHORTNAME_LENGTH = 50;

    /**
     * Hides the inherited 1000 limit inside this class, and getMaxDescriptionLength reports 4000.
     */
    private static final int MAX_DESCRIPTION_LENGTH = 4000;


    public LibCollection(LibCollectionId id, LibCollectionId parentId) {
        this(id, parentId, null);
    }


    public LibCollection(LibCollectionId id, LibCollectionId parentId, String languageName) {
        super(COL_GKEYS, COL_LKEYS, id, parentId, languageName);
    }


    public void setName(String name) {
        setL(COLLECTION_NAME, name);
    }


    public String getName() {
        return (String) getL(COLLECTION_NAME);
    }


    public void setShortName(String name) {
        setG(COLLECTION_SHORT_NAME, name);
    }


    public String getShortName() {
        return (String) getG(COLLECTION_SHORT_NAME);
    }


    public Info getInfo() {
        String lanName = null;
        Hashtable<String, String> names = new Hashtable<String, String>();

        String shortName = (String) getG(COLLECTION_SHORT_NAME);
        // Reads the collection name under each language the element has. Hashtable rejects null
        // values, so a language with no name set throws NullPointerException here.
        for (Iterator i = getLanguageNames(); i.hasNext();) {
            lanName = ((String) i.next());
            names.put(lanName, (String) getL(lanName, COLLECTION_NAME));
        }

        LibCollectionInfo info = new LibCollectionInfo((LibCollectionId) getId(), names);
        info.setShortName(shortName);
        return info;
    }


    public int getMaxDescriptionLength() {
        return MAX_DESCRIPTION_LENGTH;
    }


    public void setNumber(int number) {
        setG(COLLECTION_NUMBER, number);
    }


    public int getNumber() {
        Integer num = (Integer) getG(COLLECTION_NUMBER);
        // Returns -1 when no number has been set.
        return num != null ? num.intValue() : -1;
    }

}
