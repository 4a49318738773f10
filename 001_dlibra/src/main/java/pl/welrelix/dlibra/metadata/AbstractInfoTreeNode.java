/*
 * Base for tree nodes that keep their children in a list ordered by position; compareTo compares
 * positions, which lets both addChildren methods sort with Collections.sort. The hasChildren flag
 * is raised by adding children and is never cleared here.
 */
package pl.welrelix.dlibra.metadata;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractInfoTreeNode<E extends AbstractInfoTreeNode> implements
		Serializable, Comparable<E> {
	

	protected List<E> children = new ArrayList<E>();
	protected boolean hasChildren = false;
	protected int position = 0;

	public boolean hasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public List<E> getChildren() {
		return children;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	protected Iterator<E> getChildrenIterator() {
		return children.iterator();
	}

	/**
	 * Re-sorts the whole list after appending; an empty collection leaves the flag as it was.
	 */
	public void addChildren(Collection<E> newChildren) {
		children.addAll(newChildren);
		
		Collections.sort(children);

		if (newChildren.size() > 0)
			this.setHasChildren(true);
	}

	public void addChildren(AbstractInfoTreeNode node, boolean sort) {
		children.add((E) node);
		if (sort) {
			Collections.sort(children);
		}
		setHasChildren(true);
	}

	/**
	 * Positions 2 and 5 give -3, so lower positions sort first.
	 */
	@Override
	public int compareTo(E o) {
		return this.position - o.position;
	}

}
