/*
 * Language record keeping a name and a type byte in the keyed store along with its id. The type
 * values use separate bits: 1 and 2 for interface use, 16 and 32 for metadata use. setType and
 * getType both turn values outside their accepted ranges into LAN_METADATA.
 */
package pl.welrelix.dlibra.metadata;

import pl.welrelix.dlibra.common.DLObject;
import pl.welrelix.dlibra.common.Info;

public class Language extends DLObject {
    protected final static String NAME_KEY = "name";

    protected final static String LAN_TYPE = "lan_type";

    private final static String[] NEW_GKEYS = new String[] {NAME_KEY, LAN_TYPE};

    public static final byte LAN_DEFAULT_INTERFACE = 1;

    public static final byte LAN_INTERFACE = 2;
    
    public static final byte LAN_ALL_INTERFACE = LAN_DEFAULT_INTERFACE | LAN_INTERFACE;

    public static final byte LAN_DEFAULT_METADATA = 16;

    public static final byte LAN_METADATA = 32;

    public static final byte LAN_ALL_METADATA = LAN_METADATA | LAN_DEFAULT_METADATA;

    public static final String UNIVERSAL = "universal";



    public Language(LanguageId id) {
        this(id, null);
    }


    public Language(LanguageId id, String languageName) {
        // The type defaults to LAN_METADATA.
        this(id, languageName, new Byte(LAN_METADATA));
    }


    public Language(LanguageId id, String languageName, Byte type) {
        super(NEW_GKEYS, null, null);
        setId(id);
        setName(languageName);
        // The Byte is unboxed to call setType(byte), so a null type throws NullPointerException.
        setType(type);
    }


    public void setType(byte type) {
        // Accepts 1 to 2 and 16 to 47. Any other value, such as 0 or 5, is stored as 32.
        if ((type >= 1 && type < 3) || (type >= 16 && type < 48)) {
            setG(LAN_TYPE, new Byte(type));
        } else {
            setG(LAN_TYPE, new Byte(LAN_METADATA));
        }
    }


    public byte getType() {
        // The same range check runs on read, so an out-of-range stored value comes back as 32. A
        // missing value throws NullPointerException at byteValue.
        byte type = ((Byte) getG(LAN_TYPE)).byteValue();
        if ((type < 1) || (type >= 3 && type < 16) || (type >= 48)) {
            type = LAN_METADATA;
        }
        return type;
    }


    public void setName(String languageName) {
        setG(NAME_KEY, languageName);
    }


    public String getName() {
        return (String) getG(NAME_KEY);
    }


    public void setId(LanguageId id) {
        setG("ID", id);
    }


    public LanguageId getId() {
        return (LanguageId) getG("ID");
    }


    public Info getInfo() {
        return null;
    }
}
