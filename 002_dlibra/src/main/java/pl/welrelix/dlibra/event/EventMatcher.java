package pl.welrelix.dlibra.event;

import java.io.Serializable;

/**
 * Interface for event matchers. Given event is matched with parameters set for given matcher.
 */
public interface EventMatcher extends Serializable {

    /**
     * Checks if event matches parameters set in matcher implementation.
     * 
     * @param event
     *            event to test
     * @return true if event matches parameters set.
     */
    public boolean matchEvent(AbstractEvent event);
    
    /**
     * Returns id of channel from which events are accepted
     */
    public Byte getChannelNo();
    
    /**
     * Method sets id of channel from which events are accepted
     */
    public void setChannelNo(Byte channelNo);
}
