package pl.welrelix.dlibra.metadata;

import java.util.Hashtable;

/**
 * 
 * The base class representing Info object connected with some resource in the
 * persistent storage. The information can be defined in several languages
 * depending on the user's preference. Additionally the default label can be
 * specified.
 * 
 */
public abstract class MultilingualInfo extends ElementInfo {
    /** The default name if not set. */
    private static final String EMPTY = "";

    /** The names' container */
    private Hashtable<String, String> names;

    /** The name's language */
    private String language;

    /** Default name if not specified. */
    private String defaultName = EMPTY;

    /**
     * @see #MultilingualInfo(ElementId, Hashtable, String, String)
     */
    public MultilingualInfo(ElementId id, Hashtable<String, String> names) {
        this(id, names, null, null);
    }

    /**
     * @see #MultilingualInfo(ElementId, Hashtable, String, String)
     */
    public MultilingualInfo(ElementId id, Hashtable<String, String> names, String defaultName) {
        this(id, names, null, defaultName);
    }

    /**
     * @see #MultilingualInfo(ElementId, Hashtable, String, String)
     */
    public MultilingualInfo(ElementId id, String currentLanguage, Hashtable<String, String> names) {
        this(id, names, currentLanguage, null);
    }

    /**
     * Constructs a multilingual info. The specified label will be shown for the
     * specified language, when it is not defined show it for the default name.
     * If the default name is not set (is <code>null</code>), then the default
     * name is set to the shown label. If no label is defined it is set to the
     * default name.
     * 
     * @param id
     *            the id of the resource the Info is connected to
     * 
     * @param names
     *            names set in several languages - it is made independent
     *            container based on the passed parameter
     * @param language
     *            the current language
     * @param defaultName
     *            the default name to be used when no internationalized name can
     *            be found
     */
    public MultilingualInfo(ElementId id, Hashtable<String, String> names, String language, String defaultName) {
        // The superclass may receive null here; the label is overwritten just below in both
        // branches.
        super(id, defaultName);
        // A null default becomes the empty string, so the equals checks below and in
        // setDefaultName never see null.
        this.defaultName = defaultName == null ? EMPTY : defaultName;
        this.language = language;

        if (language != null && names.containsKey(language)) {
            setLabel(names.get(language));
            // With no default given, the name in the current language becomes the default.
            // Example: names {pl="Kolekcja"}, language "pl", default null gives label "Kolekcja"
            // and default "Kolekcja".
            if (this.defaultName.equals(EMPTY)) {
                this.defaultName = getLabel();
            }
        } else {
            setLabel(this.defaultName);
        }

        // Copies the caller's table, so later changes on either side stay separate and setName
        // writes only to this copy. A null names table fails here with NullPointerException.
        this.names = new Hashtable<String, String>(names);
    }

    /**
     * Changes the default name. If the default name had the same value as
     * label, then label will be set to the new one.
     * 
     * @param defaultName
     *            new default name
     */
    public void setDefaultName(String defaultName) {
        if (defaultName == null) {
            throw new NullPointerException("The default name can not be set to null!");
        }

        // The label follows the default only while they are equal. Example: default "A", label
        // "A", set "B" gives label "B"; with label "C", the label stays "C".
        if (this.defaultName.equals(getLabel())) {
            this.defaultName = defaultName;
            setLabel(defaultName);
        } else {
            this.defaultName = defaultName;
        }
    }

    /**
     * Sets the language and the label accordingly. If <code>name</code> is a
     * non-<code>null</code> name and there is a language
     * name in the names set, then the label will be changed. If the language
     * name is not defined, the label is set to the default name.
     * 
     * @param name
     */
    public void setLanguage(String name) {
        language = name;
        // A null or unknown language falls back to the default name.
        setLabel(name == null ? defaultName : names.containsKey(name) ? names.get(name) : defaultName);
    }

    @Override
    protected Object clone()
            throws CloneNotSupportedException {
        MultilingualInfo newInfo = (MultilingualInfo) super.clone();
        // The table is copied so a clone and its source never share one names table.
        newInfo.defaultName = defaultName;
        newInfo.names = new Hashtable<String, String>(names);

        return newInfo;
    }

    /**
     * Sets new name for the current language and uses it as the label.
     * 
     * @param name
     *            new name for the current language
     * 
     * @see pl.welrelix.dlibra.common.Info#setName(java.lang.String)
     */
    @Override
    public void setName(String name) {
        // Hashtable rejects null keys and values, so a null current language or a null name throws
        // NullPointerException here.
        names.put(language, name);
        setLabel(name);
    }
}
