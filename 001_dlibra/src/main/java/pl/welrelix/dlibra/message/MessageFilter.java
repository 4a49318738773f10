/*
 * Narrows a message query by receiver and by a set of message classes, on top of the ids handed to
 * InputFilter. Setters return this for chaining; equality and hashing cover the receiver and the
 * class set.
 */
package pl.welrelix.dlibra.message;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.builder.HashCodeBuilder;

import pl.welrelix.dlibra.common.InputFilter;
import pl.welrelix.dlibra.user.UserId;

public class MessageFilter extends InputFilter {

	private UserId receiverId;

	private Set<Class> types;

	public MessageFilter() {
		types = new HashSet<Class>();
		receiverId = null;
	}

	public MessageFilter(MessageId id) {
		super(id);
		types = new HashSet<Class>();
		receiverId = null;
	}

	public MessageFilter(UserId _receiverId) {
		// The cast picks the MessageId overload of the superclass constructor, since a bare null
		// would be ambiguous with the List one.
		super((MessageId) null);
		types = new HashSet<Class>();
		receiverId = _receiverId;
	}

	public MessageFilter(List<MessageId> ids) {
		// Copies the list, so later changes to the caller's list do not alter the filter.
		super(new ArrayList<MessageId>(ids));
		types = new HashSet<Class>();
		receiverId = null;
	}

	public UserId getReceiverId() {
		return receiverId;
	}

	public MessageFilter setReceiverId(UserId _receiverId) {
		receiverId = _receiverId;
		return this;
	}

	public Set<Class> getTypes() {
		return types;
	}

	public MessageFilter setTypes(Set<Class> _types) {
		// Adds to the existing set instead of replacing it and ignores null, so repeated calls
		// accumulate classes.
		if (_types != null) {
			types.addAll(_types);
		}
		return this;
	}

	@Override
	public boolean equals(Object o) {
		// The superclass comparison runs first, so filters differing in the inherited part are
		// unequal whatever their receiver or types.
		if (super.equals(o) == false) {
			return false;
		}
		if (this == o) {
			return true;
		}
		if (o == null) {
			return false;
		}
		if (getClass().equals(o.getClass()) == false) {
			return false;
		}
		MessageFilter other = (MessageFilter) o;
		if ((receiverId == null && other.receiverId == null) // 
				|| (receiverId != null && receiverId.equals(other.receiverId)) //
				|| (other.receiverId != null && other.receiverId.equals(receiverId))) {
			if ((types == null && other.types == null) //
					|| (types != null && types.equals(other.types)) //
					|| (other.types != null && other.types.equals(types))) {
				return true;
			}
			return false;
		}
		return false;
	}

	@Override
	public int hashCode() {
		HashCodeBuilder hc = new HashCodeBuilder();
		hc.append(types);
		hc.append(receiverId);
		return hc.toHashCode();
	}
}
