package pl.welrelix.dlibra.user;

import pl.welrelix.dlibra.common.DLObject;
import pl.welrelix.util.Tables;

/**
 * The base class of users (and groups): an actor with an id, a name and a type.
 */
public abstract class Actor extends DLObject {

    /** The key. */
    private static final String NAME = "name";

    /** The key. */
    private static final String TYPE = "type";

    /** Keys for the container. */
    private static final String[] globalKeys = { NAME, TYPE };

    /** The type of an actor that is a user. */
    public static final Integer USER = Integer.valueOf(0);

    /**
     * Constructor.
     * 
     * @param globalKeys
     *            The subclass's global keys, combined with the actor's own.
     * @param langKeys
     *            The subclass's language keys.
     * @param id
     *            The actor's id.
     * @param name
     *            The actor's name.
     * @param type
     *            The actor's type.
     */
    public Actor(String[] globalKeys, String[] langKeys, ActorId id, String name, Integer type) {
        super(Tables.combine(Actor.globalKeys, globalKeys), langKeys);
        setG(ID_KEY, id);
        setG(NAME, name);
        setG(TYPE, type);
    }

    /**
     * Returns the actor's name.
     * 
     * @return the actor's name.
     */
    public String getName() {
        return (String) getG(NAME);
    }

    /**
     * Returns the actor's type.
     * 
     * @return the actor's type.
     */
    public Integer getType() {
        return (Integer) getG(TYPE);
    }
}
