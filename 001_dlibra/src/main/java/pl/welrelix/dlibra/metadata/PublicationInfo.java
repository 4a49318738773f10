package pl.welrelix.dlibra.metadata;

/**
 * Class stores information about publication id and its label
 * 
 * @see AttributeInfo
 * @see DirectoryInfo
 * 
 */
public class PublicationInfo extends AbstractPublicationInfo {
    /**
     * Constructs a new publication info object.
     * 
     * @param id
     *            the publication id
     * @param label
     *            the publication displayed name
     */
    public PublicationInfo(PublicationId id, String label) {
        super(id, label);
    }

    public PublicationInfo(PublicationId id, String label, String notes) {
        super(id, label);
        // Notes are assigned to the inherited field after the two-argument superclass constructor.
        this.notes = notes;
    }

    @Override
    protected boolean statusOk(byte status) {
        // Accepts standalone and group-leaf publications, matching those for which
        // Publication.getInfo builds this class.
        return status == Publication.PUB_NORMAL || status == Publication.PUB_GROUP_LEAF;
    }
}
