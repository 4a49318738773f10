package pl.welrelix.dlibra.metadata;

import pl.welrelix.dlibra.common.Info;

public class LightDeletedPublicationInfo extends AbstractPublicationInfo {
	private static final long serialVersionUID = 8000415648387754498L;

	public LightDeletedPublicationInfo(PublicationId publicationId,
			String label) {
		super(publicationId, label);
	}

	/**
	 * Only this constructor marks the info as deleted; the label-only one keeps whatever state the
	 * superclass sets.
	 */
	public LightDeletedPublicationInfo(PublicationId id, String name,
			String notes) {
		super(id, name, notes);
		setState(Publication.PUB_STATE_DELETED);
	}

	/**
	 * Compares this info with another one using publications' positions, id's
	 * and labels.
	 * 
	 * @param o
	 *            a <code>LightDeletedPublicationInfo</code> object
	 * @return 0 in case the objects are equal, positive number in case this is
	 *         greater, negative otherwise
	 */
	@Override
	public int compareTo(Info o) {
		if (o instanceof LightDeletedPublicationInfo) {
			LightDeletedPublicationInfo oInfo = (LightDeletedPublicationInfo) o;
			// Lower position sorts first. Equal positions fall back to the superclass comparison,
			// as do infos of other types.
			int comparisionResult = position - oInfo.getPosition();
			return (comparisionResult == 0 ? super.compareTo(o)
					: comparisionResult);
		}
		return super.compareTo(o);
	}

	@Override
	protected boolean statusOk(byte status) {
		// Accepts only standalone publications.
		return status == Publication.PUB_NORMAL;
	}
}
