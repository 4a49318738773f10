/*
 * Info record for a group publication. It carries a status, position and notes, accepts only root
 * or mid group statuses, sorts by position among other group infos, and keeps vote counts for and
 * against.
 */
package pl.welrelix.dlibra.metadata;

import pl.welrelix.dlibra.common.Info;

public class GroupPublicationInfo extends AbstractPublicationInfo {

	private static final long serialVersionUID = -3026891954350953985L;

	/**
	 * Both counts start at 0 rather than null, but the setters accept null.
	 */
	private Long votesFor = 0L;
	private Long votesAgainst = 0L;

	public GroupPublicationInfo(PublicationId id, String name) {
		this(id, name, Publication.PUB_GROUP_ROOT);
	}

	public GroupPublicationInfo(PublicationId id, String name, byte status) {
		// The position defaults to 0 and the notes to an empty string.
		this(id, name, status, 0, "");
	}

	public GroupPublicationInfo(PublicationId id, String name, byte status, int position) {
		this(id, name, status, position, "");
	}

	public GroupPublicationInfo(PublicationId id, String name, byte status, int position, String notes) {
		super(id, name, notes);
		setStatus(status);
		setPosition(position);
	}

	public int compareTo(Info o) {
		if (o instanceof GroupPublicationInfo) {
			// Orders by position first and falls back to the superclass order on a tie. For
			// positions 3 and 5 the result is -2. Against a non-group info, only the superclass
			// order is used.
			int comparisionResult = this.position - ((GroupPublicationInfo) o).getPosition();
			return (comparisionResult == 0) ? super.compareTo(o) : comparisionResult;
		} else
			return super.compareTo(o);
	}

	/**
	 * Only the root and mid group statuses are accepted. The two-argument constructor uses the root
	 * one.
	 */
	protected boolean statusOk(byte status) {
		return (status == Publication.PUB_GROUP_ROOT) || (status == Publication.PUB_GROUP_MID);
	}

	public Long getVotesAgainst() {
		return votesAgainst;
	}

	public void setVotesAgainst(Long votesAgainst) {
		this.votesAgainst = votesAgainst;
	}

	public Long getVotesFor() {
		return votesFor;
	}

	public void setVotesFor(Long votesFor) {
		this.votesFor = votesFor;
	}
}
