/*
 * Holds one attribute definition in the key maps of DLObject. The ID, RDF name, role, order
 * number, parent and controlled flag are stored under global keys, and the name and description
 * under per-language local keys. Typed getters cast the stored objects and fill defaults for a
 * missing number or controlled flag. getInfo copies every language's name and description into an
 * AttributeInfo for callers that need a snapshot.
 */
package pl.welrelix.dlibra.metadata.attributes;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import pl.welrelix.dlibra.common.DLObject;
import pl.welrelix.dlibra.common.Info;

/**
 * A class storing information about a single attribute.
 */
public class Attribute extends DLObject {

    /**
     * key to storing attribute RDF name.
     */
    public static final String RDF_NAME_KEY = "RDF:NAME";

    /**
     * key to storing attribute role identifier.
     */
    public static final String ROLE_KEY = "ROLE_ID";

    /**
     * Holds a Boolean; getControlled reads a missing value as false.
     */
    public static final String CONTROLLED_KEY = "CONTROLLED";

    /**
     * key to storing attribute order number.
     */
    public static final String NUMBER_KEY = "NUMBER";

    /**
     * key to storing parent attribute identifier.
     */
    public static final String PARENT_ID_KEY = "PARENT_ID";

    /**
     * key to an attribute name.
     */
    public static final String NAME_KEY = "NAME";

    /**
     * Local key, so each language keeps its own description next to its own name.
     */
    public static final String DESCRIPTION_KEY = "DESCRIPTION";

    /**
     * keys to an attribute with global visibility.
     */
    private static final String[] GKEYS = { RDF_NAME_KEY, ROLE_KEY, NUMBER_KEY, PARENT_ID_KEY, CONTROLLED_KEY };

    /**
     * keys to an attribute with local visibility (attribute for different
     * languages).
     */
    private static final String[] LKEYS = { NAME_KEY, DESCRIPTION_KEY };

    /**
     * Creates an attribute with no parent and no role.
     */
    public Attribute(AttributeId id) {
        this(id, null);
    }

    /**
     * Parent and role are stored through their setters even when null, so a later getParentId or
     * getRole returns exactly what was passed.
     */
    public Attribute(AttributeId id, AttributeId parentId, RoleId roleId) {
        super(GKEYS, LKEYS);
        setId(id);
        setParentId(parentId);
        setRole(roleId);
    }

    public Attribute(AttributeId id, AttributeId parentId) {
        this(id, parentId, null);
    }

    public void setDescription(String description) {
        setL(DESCRIPTION_KEY, description);
    }

    public String getDescription() {
        return (String) getL(DESCRIPTION_KEY);
    }

    public void setName(String name) {
        setL(NAME_KEY, name);
    }

    public String getName() {
        return (String) getL(NAME_KEY);
    }

    public void setId(AttributeId id) {
        setG("ID", id);
    }

    @Override
    public AttributeId getId() {
        return (AttributeId) getG("ID");
    }

    public void setNumber(int num) {
        // Boxed as an Integer because getNumber casts the stored object back to Integer.
        setG(NUMBER_KEY, new Integer(num));
    }

    public int getNumber() {
        Integer num = (Integer) getG(NUMBER_KEY);

        // -1 marks an attribute whose order number was never set.
        return num != null ? num.intValue() : -1;
    }

    public void setRole(RoleId roleId) {
        setG(ROLE_KEY, roleId);
    }

    public RoleId getRole() {
        return (RoleId) getG(ROLE_KEY);
    }

    public void setControlled(Boolean controlled) {
        setG(CONTROLLED_KEY, controlled);
    }

    public Boolean getControlled() {
        Boolean result = (Boolean) getG(CONTROLLED_KEY);
        // A missing flag is reported as FALSE, so callers never receive null.
        return result != null ? result : Boolean.FALSE;
    }

    public void setRDFName(String name) {
        setG(RDF_NAME_KEY, name);
    }

    public String getRDFName() {
        return (String) getG(RDF_NAME_KEY);
    }

    public void setParentId(AttributeId id) {
        setG(PARENT_ID_KEY, id);
    }

    public AttributeId getParentId() {
        return (AttributeId) getG(PARENT_ID_KEY);
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public Info getInfo() {
        String lanName = null;
        Map<String, String> names = new HashMap<String, String>();
        Map<String, String> descriptions = new HashMap<String, String>();
        // Walks every language known to the object and fills both maps under the same language
        // key; a language without a name or description maps to whatever getL returns for it.
        for (Iterator i = getLanguageNames(); i.hasNext();) {
            lanName = (String) i.next();
            names.put(lanName, (String) getL(lanName, NAME_KEY));
            descriptions.put(lanName, (String) getL(lanName, DESCRIPTION_KEY));
        }
        // No language is selected, so the info's label and description start empty until
        // setLanguage is called. The parent id and order number are not copied into it.
        AttributeInfo attributeInfo = new AttributeInfo(getId(), names, descriptions);
        attributeInfo.setRDFName(getRDFName());
        attributeInfo.setRoleId(getRole());
        attributeInfo.setControlled(getControlled());
        return attributeInfo;
    }
}
