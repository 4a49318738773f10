/*
 * Query filter that narrows directory lookups by id, parent, publication group status and state.
 * The setters for the last two return the filter so calls can be chained, and equality and hashing
 * take those two fields into account.
 */
package pl.welrelix.dlibra.metadata;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.welrelix.dlibra.common.Id;
import pl.welrelix.dlibra.common.ParentFilter;

/**
 * Filter for directory queries; groupStatus and state default to all publication group statuses
 * and states.
 */
public class DirectoryFilter extends ParentFilter {

	private byte groupStatus = Publication.PUB_GROUP_ALL;

	private byte state = Publication.PUB_STATE_ALL;

	public DirectoryFilter() {
		super();
	}

	public DirectoryFilter(List<DirectoryId> ids) {
		super(new ArrayList<Id>(ids));
	}

	public DirectoryFilter(DirectoryId id) {
		this(id, null);
	}

	public DirectoryFilter(DirectoryId id, DirectoryId parentId) {
		super(id, parentId);
	}

	/**
	 * Returns the first id, or null when the filter holds none.
	 */
	public DirectoryId getDirectoryId() {
		List<? extends Id> ids = getIds();
		if (ids.size() > 0)
			return (DirectoryId) ids.get(0);
		else
			return null;
	}

	public DirectoryId getParentId() {
		return (DirectoryId) super.getParentId();
	}

	public byte getGroupStatus() {
		return groupStatus;
	}

	public DirectoryFilter setGroupStatus(byte status) {
		this.groupStatus = status;
		return this;
	}

	public byte getState() {
		return state;
	}

	public DirectoryFilter setState(byte state) {
		this.state = state;
		return this;
	}

	@Override
	public boolean equals(Object o) {
		if(! super.equals(o))
			return false;
		if(this == o)
			return true;
		if(o == null)
			return false;
		if(! getClass().equals(o.getClass()))
			return false;
		
		DirectoryFilter other = (DirectoryFilter) o;
		if(groupStatus != other.groupStatus)
			return false;
		if(state != other.state)
			return false;
		
		return true;
	}

	@Override
	public int hashCode() {
		HashCodeBuilder hc = new HashCodeBuilder();
		hc.append(groupStatus);
		hc.append(state);
		return hc.toHashCode();
	}

}
