package pl.welrelix.dlibra.service.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import pl.welrelix.dlibra.common.Id;

/**
 * List of {@link pl.welrelix.dlibra.common.Id} objects. Contains also list of Long objects.
 */
public class IdList {
	/** List of {@link pl.welrelix.dlibra.common.Id} objects */
	private List<Id> idsList = null;
	/** List of {@link java.lang.Long} objects */
	private List<Long> longList = null;
	/** Expected class of {@link pl.welrelix.dlibra.common.Id} objects in list */
	private Class<? extends Id> idClass = null;

	/**
	 * Constructor
	 * 
	 * @param size
	 *            initial size of list
	 * @param clazz
	 *            class of {@link pl.welrelix.dlibra.common.Id} objects in list
	 */
	public IdList(int size, Class<? extends Id> clazz) {
		// Both lists stay in step: position i of longList holds the numeric id of the Id at
		// position i of idsList, which get(Long) relies on.
		idsList = new ArrayList<Id>(size);
		longList = new ArrayList<Long>(size);
		this.idClass = clazz;
	}

	/**
	 * Constructor
	 * 
	 * @param clazz
	 *            class of {@link pl.welrelix.dlibra.common.Id} objects in list
	 */
	public IdList(Class<? extends Id> clazz) {
		this(0, clazz);
	}

	/**
	 * Constructor
	 * 
	 * @param ids
	 *            initial list of {@link pl.welrelix.dlibra.common.Id} objects
	 * @param clazz
	 *            class of {@link pl.welrelix.dlibra.common.Id} objects in list
	 */
	public IdList(Collection<? extends Id> ids, Class<? extends Id> clazz) {
		// A null collection gives an empty list, sized zero.
		this(ids != null ? ids.size() : 0, clazz);
		if (ids != null)
			addAll(ids);
	}

	/**
	 * Constructor
	 * 
	 * @param id
	 *            initial {@link pl.welrelix.dlibra.common.Id} objects
	 * @param clazz
	 *            class of {@link pl.welrelix.dlibra.common.Id} objects in list
	 */
	public IdList(Id id, Class<? extends Id> clazz) {
		this(id != null ? 1 : 0, clazz);
		if (id != null)
			add(id);
	}

	/**
	 * Set class of {@link pl.welrelix.dlibra.common.Id} objects in list. Only
	 * objects of newClass can be added to list. If newClass differs from the
	 * current class, list is cleared.
	 * 
	 * @param newClass
	 *            class of {@link pl.welrelix.dlibra.common.Id} objects in list
	 */
	public void setClass(Class<? extends Id> newClass) {
		// idClass must be non-null here. The same class keeps the contents; any other class
		// empties both lists, as old entries may not be instances of it.
		if (!idClass.equals(newClass)) {
			idClass = newClass;
			clear();
		}
	}

	public Class<? extends Id> getIdClass() {
		return idClass;
	}

	/**
	 * Add one {@link pl.welrelix.dlibra.common.Id} object of specific class to list
	 * 
	 * @param id
	 *            an {@link pl.welrelix.dlibra.common.Id} object
	 * @return true if succeeded
	 */
	public boolean add(Id id) {
		boolean result = false;
		if (id == null)
			return result;
		// Null Ids and Ids that are not instances of idClass are not added, and add returns false.
		if (idClass.isInstance(id)) {
			result = idsList.add(id);
			if (result) {
				// If the numeric id cannot be stored, the Id is taken back out so both lists keep
				// the same length.
				result &= longList.add(id.getId());
				if (!result)
					idsList.remove(id);
			}
		}
		return result;
	}

	/**
	 * Add a list of {@link pl.welrelix.dlibra.common.Id} objects of specific class
	 * to list
	 * 
	 * @param c
	 *            a collection of {@link pl.welrelix.dlibra.common.Id} objects
	 * @return true if succeeded
	 */
	public boolean addAll(Collection<? extends Id> c) {
		boolean result = true;
		if (c == null)
			return false;
		Iterator<? extends Id> i = c.iterator();
		// Stops at the first rejected element and keeps those added before it, so for [a, null, b]
		// only a is added and false is returned.
		while (i.hasNext() && result)
			result &= add(i.next());
		return result;
	}

	/**
	 * Add a list of {@link pl.welrelix.dlibra.common.Id} objects of specific class
	 * to list
	 * 
	 * @param ids
	 *            an array of {@link pl.welrelix.dlibra.common.Id} objects
	 * @return true if succeeded
	 */
	public boolean addAll(Id[] ids) {
		boolean result = true;
		if (ids == null)
			return false;
		// Same partial behaviour as the collection version: stops at the first rejected element.
		for (int i = 0; i < ids.length && result; i++)
			result &= add(ids[i]);
		return result;
	}

	public Iterator<Id> idsIterator() {
		return idsList.iterator();
	}

	public Iterator<Long> longIterator() {
		return longList.iterator();
	}

	/**
	 * Get object of given class from list
	 * 
	 * @param index
	 *            index of object in list
	 * @param cl
	 *            class of object
	 * 
	 * @return object found under given index or null
	 */
	public Object get(int index, Class<?> cl) {
		Object ret = null;
		// cl must be idClass or a supertype of it to get the Id, or Long.class to get the number;
		// any other class gives null.
		if (cl.isAssignableFrom(idClass))
			ret = idsList.get(index);
		else if (Long.class.equals(cl))
			ret = longList.get(index);
		return ret;
	}

	public Id get(Long id) {
		// With duplicate numbers the first match wins; an absent number gives null.
		int index = longList.indexOf(id);
		return index >= 0 ? idsList.get(index) : null;
	}

	/**
	 * This is the live list; callers changing it must keep longList in step.
	 */
	public List<Id> getIdsList() {
		return idsList;
	}

	public List<Long> getLongList() {
		return longList;
	}

	public int size() {
		return idsList.size();
	}

	public void clear() {
		idsList.clear();
		longList.clear();
	}
}
