package pl.welrelix.dlibra.user;

import pl.welrelix.dlibra.common.Info;

/**
 * Represents information about an actor (user or group): its id, label and type.
 */
public abstract class ActorInfo extends Info {

    private final Integer type;

    public ActorInfo(ActorId actorId, String label, Integer type) {
        super(actorId, label);
        this.type = type;
    }

    public ActorId getId() {
        return (ActorId) super.getId();
    }

    public Integer getType() {
        return type;
    }
}
