package pl.welrelix.dlibra.metadata;

import pl.welrelix.dlibra.common.Info;

public class PlannedPublicationInfo extends AbstractPublicationInfo {
    private static final long serialVersionUID = -1546604360764933467L;

    /**
     * Both constructors force the planned state, whatever the superclass set.
     */
    public PlannedPublicationInfo(PublicationId publicationId, String label) {
        super(publicationId, label);
        setState(Publication.PUB_STATE_PLANNED);
    }

    public PlannedPublicationInfo(PublicationId id, String name, String notes) {
        super(id, name, notes);
        setState(Publication.PUB_STATE_PLANNED);
    }

    /**
     * Compares this info with another one using publications' positions, id's
     * and labels.
     * 
     * @param o
     *            a <code>PlannedPublicationInfo</code> object
     * @return 0 in case the objects are equal, positive number in case this is
     *         greater, negative otherwise
     */
    @Override
    public int compareTo(Info o) {
        if (o instanceof PlannedPublicationInfo) {
            PlannedPublicationInfo oInfo = (PlannedPublicationInfo) o;
            // Lower position sorts first. Ties, and infos of other types, go to the superclass
            // comparison.
            int comparisionResult = position - oInfo.getPosition();
            return (comparisionResult == 0 ? super.compareTo(o) : comparisionResult);
        }
        return super.compareTo(o);
    }

    @Override
    protected boolean statusOk(byte status) {
        // Accepts standalone and group-leaf publications only.
        return status == Publication.PUB_NORMAL || status == Publication.PUB_GROUP_LEAF;
    }
}
