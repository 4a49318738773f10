package pl.welrelix.dlibra.metadata;

import pl.welrelix.dlibra.common.Info;

/**
 * Publication info within a group. It carries a position used for ordering and counts of votes for
 * and against.
 */
public class GroupPublicationInfo extends AbstractPublicationInfo {

	private static final long serialVersionUID = -3026891954350953985L;

	/**
	 * Both vote counts start at zero rather than null.
	 */
	private Long votesFor = 0L;
	private Long votesAgainst = 0L;

	public GroupPublicationInfo(PublicationId id, String name) {
		this(id, name, (byte) 1);
	}

	public GroupPublicationInfo(PublicationId id, String name, byte status) {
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

	/**
	 * Orders by position first. Equal positions, and infos that are not group infos, fall back to
	 * the superclass order.
	 */
	public int compareTo(Info o) {
		if (o instanceof GroupPublicationInfo) {
			int comparisionResult = this.position - ((GroupPublicationInfo) o).getPosition();
			return (comparisionResult == 0) ? super.compareTo(o) : comparisionResult;
		} else
			return super.compareTo(o);
	}

	/**
	 * Only status 1 or 2 is accepted. The two-argument constructor uses 1.
	 */
	protected boolean statusOk(byte status) {
		return (status == 1) || (status == 2);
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
