/*
 * Summary of a publication for lists, with notes, a position, a status and a state added to the
 * label and id from ElementInfo. Status changes pass through the subclass's statusOk check, while
 * state and notes are set without any check.
 */
package pl.welrelix.dlibra.metadata;

public abstract class AbstractPublicationInfo extends ElementInfo {
	
	protected String notes = "";
	protected int position = 0;
	private byte status = Publication.PUB_NORMAL;
	private byte state = Publication.PUB_STATE_ACTUAL;

	public AbstractPublicationInfo(PublicationId elementId, String label) {
		super(elementId, label);
	}

	/**
	 * Notes given here replace the empty-string default.
	 */
	public AbstractPublicationInfo(PublicationId id, String name, String notes) {
		this(id, name);

		this.notes = notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getNotes() {
		return notes;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
	
	 /**
	  * Values the subclass's statusOk rejects are dropped silently, keeping the previous status
	  * (initially PUB_NORMAL).
	  */
	 public void setStatus(byte status) {
	        if (statusOk(status)) {
	            this.status = status;
	        }
	    }

	    public byte getStatus() {
	        return status;
	    }

	    protected abstract boolean statusOk(byte status);

	    public byte getState() {
	        return state;
	    }

	    public void setState(byte state) {
	        this.state = state;
	    }
	    
	    /**
	     * Narrows the stored id to PublicationId, the type both constructors take.
	     */
	    @Override
	    public PublicationId getId() {
	        return (PublicationId)super.getId();
	    }

	

}
