/*
 * Keeps an in-memory list of beans in step with an optional persistent table and announces changes
 * as messages to a request service. Each add, update or remove changes the list first and writes
 * to the database only for items whose persistent() is true. When notify is set, it then submits a
 * StoreAction carrying the affected items, with code 3002 for adds, 3001 for updates and 3003 for
 * removes. Batch methods call the single-item versions with notify off and send one message per
 * kind.
 */
package com.galvidex.common.store;

import android.os.Message;

import com.galvidex.common.beans.Bean;
import com.galvidex.common.messaging.RequestService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class Store<E extends Bean<E>> {	

	protected List<E> items;
	protected RequestService requestService;

	protected Store(RequestService requestService, List<E> items) {
		this.items = items;
		this.requestService = requestService;
	}

	protected Store(List<E> items) {
		this(RequestService.getDefault(), items);
	}

	protected Store(RequestService requestService) {
		this(requestService, new ArrayList<E>());
	}

	protected Store() {
		this(RequestService.getDefault());
	}

	protected E getSingleItem(Collection<E> items) {
		// Returns null for an empty collection and throws IllegalStateException when it holds more
		// than one item.
		if(items.size() == 0) return null;
		else if (items.size() != 1) throw new IllegalStateException("Too many items !");

		E item = items.iterator().next();

		return item;
	}

	/**
	 * Appends every row of the table to the list without duplicate checks, so calling it twice
	 * loads the rows twice.
	 */
	protected void load() {
		if (getPersistentStore() != null) {
			List<E> items = getPersistentStore().list();

			for (E item : items) {
				this.items.add(item);
			}
		}		
	}

	public abstract PersistentStore<E> getPersistentStore();

	public int count() {
		return items.size();
	}

	public boolean add(E newItem) {
		return add(newItem, true);
	}

	public boolean add(E newItem, boolean notify) {

		// Membership uses equals, so an equal item already held makes this return false without
		// touching the database or notifying.
		if (!items.contains(newItem)) {
			items.add(newItem);

			if (getPersistentStore() != null && newItem.persistent() == true) {
				getPersistentStore().insert(newItem);
			}

			if (notify) {
				StoreAction<E> action = new StoreAction<E>(this);
				action.setItems(newItem);

				Message msg = Message.obtain();
				msg.what = 3002;
				msg.obj = action;

				requestService.submit(msg);
			}

			return true;
		}

		return false;
	}

	public boolean update(E item) {
		return update(item, true);
	}

	public boolean update(E item, boolean notify) {

		int index = items.indexOf(item);

		if (index != -1) {
			E realItem = items.get(index);

			// When an equal but distinct instance is passed, its state is copied into the held
			// instance, so references to the stored item see the change, and that held object is
			// what gets written to the database.
			if (realItem != item) {
				realItem.copyFrom(item);
			}

			if (getPersistentStore() != null && item.persistent() == true) {
				getPersistentStore().update(realItem);
			}

			if (notify) {
				StoreAction<E> action = new StoreAction<E>(this);
				action.setItems(item);

				Message msg = Message.obtain();
				msg.what = 3001;
				msg.obj = action;

				requestService.submit(msg);
			}

			return true;
		}

		return false;
	}

	public boolean remove(E item) {
		return remove(item, true);
	}

	public boolean remove(E item, boolean notify) {

		// The database delete and the message do not depend on whether the item was in the list.
		boolean result = items.remove(item);

		if (getPersistentStore() != null && item.persistent() == true) {
			getPersistentStore().delete(item);
		}

		if (notify) {
			StoreAction<E> action = new StoreAction<E>(this);
			action.setItems(item);

			Message msg = Message.obtain();
			msg.what = 3003;
			msg.obj = action;

			requestService.submit(msg);
		}

		return result;		
	}

	public boolean removeAll(Collection<E> items) {
		return removeAll(items, true);
	}

	// Wraps repeated calls to remove() 
	public boolean removeAll(Collection<E> items, boolean notify) {

		List<E> itemsRemoved = new ArrayList<E>();

		for (E item : items) {			
			if (remove(item, false)) {
				itemsRemoved.add(item);
			}
		}

		// Only one combined removal message is sent, and none when nothing was removed.
		if (itemsRemoved.size() != 0 && notify) {

			StoreAction<E> action = new StoreAction<E>(this);
			action.setItems(itemsRemoved);

			Message msg = Message.obtain();
			msg.what = 3003;
			msg.obj = action;

			requestService.submit(msg);
		}

		return itemsRemoved.size() != 0;
	}

	public E get(int index) {
		return items.get(index);
	}

	public List<E> getItems() {		
		// The cast picks the Filter overload; a null filter keeps every item, so this returns a
		// new list of all items.
		return filterItems((Filter)null);
	}	

	protected List<E> cloneItems() {
		// Only an ArrayList can be cloned here; the clone is shallow, copying references into a
		// snapshot that later changes to the list do not alter.
		if (!(items instanceof ArrayList)) {
			// Can't clone it !
			throw new IllegalArgumentException("Cannot clone items: " + items);
		}

		return (List<E>)((ArrayList)items).clone();
	}

	public List<E> filterItems(Filter filter, boolean cloneItems) {

		List<E> items;

		if (cloneItems) {
			items = cloneItems();
		} else {
			items = this.items;
		}

		List<E> ret = new ArrayList<E>();		

		for (E item : items) {
			if (filter != null && !filter.accept(item)) {
				continue;
			}
			ret.add(item);
		}

		return ret;
	}

	public List<E> filterItems(Filter filter) {
		return filterItems(filter, true);
	}

	public List<E> filterItems(TypedFilter<E> filter, boolean cloneItems) {
		List<E> items;

		if (cloneItems) {
			items = cloneItems();
		} else {
			items = this.items;
		}

		List<E> ret = new ArrayList<E>();		

		for (E item : items) {
			if (filter != null && !filter.accept(item)) {
				continue;
			}
			ret.add(item);
		}

		return ret;
	}	

	public List<E> filterItems(TypedFilter<E> filter) {
		return filterItems(filter, true);
	}	

	public void addAll(Collection<E> items, boolean updateItems) {
		addAll(items, updateItems, true);
	}

	public void addAll(Collection<E> items, boolean updateItems, boolean notify) {

		List<E> itemsAdded = new ArrayList<E>();

		List<E> itemsUpdated = new ArrayList<E>();

		for (E item : items) {
			// Items rejected by add already have an equal in the list, so they go to update when
			// updateItems is set; an added item is never also counted as updated.
			boolean added = add(item, false);

			if (added) {
				itemsAdded.add(item);
			} else {
				if (updateItems) {
					boolean updated = update(item, false);

					if (updated) {
						itemsUpdated.add(item);
					}
				}
			}
		}		

		if (itemsAdded.size() != 0 && notify) {

			StoreAction<E> action = new StoreAction<E>(this);
			action.setItems(itemsAdded);

			Message msg = Message.obtain();
			msg.what = 3002;
			msg.obj = action;

			requestService.submit(msg);
		}

		if (itemsUpdated.size() != 0 && notify) {

			StoreAction<E> action = new StoreAction<E>(this);
			action.setItems(itemsUpdated);

			Message msg = Message.obtain();
			msg.what = 3001;
			msg.obj = action;

			requestService.submit(msg);
		}		
	}


	public void clear() {
		items.clear();

		if (getPersistentStore() != null) {
			// A null filter adds no WHERE clause, so every row of the table is deleted.
			getPersistentStore().deleteByFilter(null);
		}
	}
}
