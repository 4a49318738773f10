/*
 * Edition summary with state, view count and vote counts; it can be cloned and orders editions by
 * whether they have a label and then by id.
 */
package pl.welrelix.dlibra.metadata;

import pl.welrelix.dlibra.common.Info;

public final class EditionInfo extends ElementInfo implements Cloneable {

	private static final long serialVersionUID = -2485395552805188500L;

	/**
	 * The -1 is always replaced by the constructor's value.
	 */
	private int state = -1;

	private long wwwStats = 0;

	
	private Long votesFor = 0L;
	private Long votesAgainst = 0L;
	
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

	public EditionInfo(EditionId id, String name, int state) {
		super(id, name);
		this.state = state;
	}
	
	public void setState(int state) {
		this.state = state;
	}

	public int getState() {
		return state;
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		EditionInfo newInfo = (EditionInfo) super.clone();
		newInfo.setState(this.state);
		return newInfo;
	}
	
	@Override
	public int compareTo(Info o) {
		if(o instanceof EditionInfo)
		{
			if((((EditionInfo)o).getLabel() == null) && (this.getLabel() == null))
			{
				return 0;
			}
			else if(((EditionInfo)o).getLabel() == null)
			{
				return -1;
			}
			else if(this.getLabel() == null)
			{
				return 1;
			}
			else
			{
				return -1 * this.getId().compareTo(((EditionInfo)o).getId());
			}
		}
		else
		{
			return super.compareTo(o);
		}
	}
	

	@Override
	public EditionId getId() {
		return (EditionId) super.getId();
	}

    public long getWwwStats() {
        return wwwStats;
    }

    public void setWwwStats(long wwwStats) {
        this.wwwStats = wwwStats;
    }

}
