/*
 * Snapshot of an attribute for display. It holds name and description maps for every language plus
 * one selected language, whose name becomes the label and whose description is exposed.
 * setLanguage can select another language later without reloading. A missing language or entry
 * gives an empty string. The role, controlled flag and RDF name are set separately after
 * construction.
 */
package pl.welrelix.dlibra.metadata.attributes;

import java.util.Map;

import pl.welrelix.dlibra.common.Info;

/**
 * A class used to represent attribute connected information.
 */
public class AttributeInfo extends Info {
    /**
     * Stands for a missing label or description.
     */
    private static final String EMPTY = "";

    /** attribute role id. */
    private RoleId roleId;

    /** flag if the attribute values is controlled. */
    private Boolean controlled;

    private String description;

    private String rdfName;

    /**
     * Keyed by language name, with String values that are cast on read. The caller's maps are kept
     * by reference, so later changes to them show up in setLanguage.
     */
    private Map attributeNames, attributeDescriptions;

    public AttributeInfo(AttributeId id, Map names, Map descriptions) {
        this(id, names, descriptions, null);
    }

    public AttributeInfo(AttributeId id, Map names, Map descriptions, String languageName) {
        super(id, EMPTY);
        // With no language, label and description stay empty. Otherwise the maps must be non-null,
        // because containsKey is called on them.
        if (languageName == null) {
            setLabel(EMPTY);
            description = EMPTY;
        } else {
            if (!names.containsKey(languageName))
                setLabel(EMPTY);
            else
                setLabel((String) names.get(languageName));
            if (!descriptions.containsKey(languageName))
                description = EMPTY;
            else
                description = (String) descriptions.get(languageName);
        }
        this.attributeNames = names;
        this.attributeDescriptions = descriptions;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Same lookup as the constructor but against the stored maps; for example, names {"en":
     * "Title"} with setLanguage("pl") give an empty label. A key present with a null value yields
     * null, not empty.
     */
    public void setLanguage(String languageName) {
        if (languageName == null) {
            setLabel(EMPTY);
            description = EMPTY;
        } else {
            if (!attributeNames.containsKey(languageName))
                setLabel(EMPTY);
            else
                setLabel((String) attributeNames.get(languageName));
            if (!attributeDescriptions.containsKey(languageName))
                description = EMPTY;
            else
                description = (String) attributeDescriptions.get(languageName);
        }
    }

    @Override
    public AttributeId getId() {
        return (AttributeId) super.getId();
    }

    public void setRDFName(String rdfName) {
        this.rdfName = rdfName;
    }

    public String getRDFName() {
        return rdfName;
    }

    public void setRoleId(RoleId roleId) {
        this.roleId = roleId;
    }

    public RoleId getRoleId() {
        return roleId;
    }

    public Boolean getControlled() {
        return controlled;
    }

    public void setControlled(Boolean controlled) {
        this.controlled = controlled;
    }
}
