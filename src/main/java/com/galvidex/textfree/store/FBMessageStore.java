/*
 * Keeps a single shared store of chat messages and, beside the inherited item list, an index from
 * each thread id to that thread's messages held in a sorted set. getInstance builds the store
 * once, loads it, then runs organize to fill the index from the loaded items. Adding, removing and
 * deleting whole threads keep the inherited items and the index in step. Every read or change of
 * the index, except in clear, happens under lockThreads.
 */
package com.galvidex.textfree.store;

import com.galvidex.common.net.IdColumn;
import com.galvidex.textfree.BaseMessage;
import com.galvidex.textfree.ChatMessage;
import com.galvidex.textfree.ChatThread;
import com.galvidex.textfree.DatabaseStore;
import com.galvidex.textfree.ItemStore;
import com.galvidex.textfree.PersistentStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

@IdColumn(name = "oid")
public class FBMessageStore extends ItemStore {
	private static FBMessageStore instance;

	private DatabaseStore persistentStore = new DatabaseStore();
	
	/**
	 * Maps a thread id to a TreeSet of that thread's ChatMessage objects, so each set is kept in
	 * the messages' natural order.
	 */
	private TreeMap threadMessages = new TreeMap();
	private final Object lockThreads = new Object();
	
	@Override
	public boolean add(BaseMessage obj, boolean notify) {
		return this.add((ChatMessage) obj, notify);
	}
	
	@Override
	public boolean remove(BaseMessage obj, boolean notify) {
		return this.remove((ChatMessage)obj, notify);
	}
	
	protected FBMessageStore() {
	}
	
	/**
	 * Loading and organizing run inside this synchronized method, so no caller gets the instance
	 * before its index is built.
	 */
	public static synchronized FBMessageStore getInstance() {
		if (instance == null) {
			instance = new FBMessageStore();			
			instance.load();
			instance.organize();
		}
		return instance;
	}
	
	@Override
	public PersistentStore getPersistentStore() {
		return this.persistentStore;
	}
	
	protected void organize() {
		synchronized (lockThreads) {
			// Holding the lock here keeps add or remove calls from other threads from changing the
			// index while it is being rebuilt.
			for (Iterator it = this.items.iterator(); it.hasNext(); ) {
				this.onAdd((ChatMessage)it.next());
			}
		}
	}
	
	/**
	 * Callers must hold lockThreads. A message that compares equal to one already in its thread's
	 * set is not added a second time.
	 */
	protected void onAdd(ChatMessage item) {
		TreeSet set = (TreeSet) threadMessages.get(item.thread.id);
		if (set == null) {
			set = new TreeSet();
			threadMessages.put(item.thread.id, set);
		}
		set.add(item);
	}
	
	public boolean add(ChatMessage obj, boolean notify) {
		synchronized (lockThreads) {
			// The index is updated only when the inherited add reports success, so a rejected
			// message never shows up in a thread.
			boolean success = super.add(obj, notify);
			if (success) {
				this.onAdd(obj);
			}
			return success;
		}
	}
	
	public boolean deleteThread(ChatThread thread) {
		synchronized (lockThreads) {
			// The thread's set is taken out of the index before anything else. A thread with no
			// indexed messages returns false and deletes nothing.
			Set set = (Set) threadMessages.remove(thread.id);
			if (set != null) {
				// Stored rows are deleted by the thread's friend id, while indexed messages are
				// found by thread id.
				persistentStore.deleteWhere("friend_id = " + thread.friendId);
				for (Iterator it = set.iterator(); it.hasNext(); ) {
					ChatMessage msg = (ChatMessage)it.next();
					msg.active = false;
				}
				this.removeAll(set, true);
				return true;
			}
			
			return false;
		}
	}
	
	public Set filterByFriend(ChatThread thread) {
		synchronized (lockThreads) {
			// A shallow copy is returned, so callers can iterate without the lock while the index
			// keeps changing. An unknown thread gives an empty set, not null.
			TreeSet set = (TreeSet) threadMessages.get(thread.id);
			if (set != null) {
				set = (TreeSet)set.clone();
			} else {
				set = new TreeSet();
			}
			
			return set;
		}
	}
	
	protected void onRemove(ChatMessage item) {
		synchronized (lockThreads) {
			Set set = (Set) threadMessages.get(item.thread.id);
			if (set != null) {
				set.remove(item);
				// An emptied set is dropped, so a thread with no messages left has no entry in the
				// index.
				if (set.size() == 0) {
					threadMessages.remove(item.thread.id);
				}
			}
		}
	}
	
	public boolean remove(ChatMessage obj, boolean notify) {
		// The inherited remove runs before the lock is taken. The lock is held only while the
		// index is updated.
		boolean success = super.remove(obj, notify);
		if (success) {
			this.onRemove(obj);
		}
		return success;
	}

	/**
	 * @return a List of ChatMessage object, one for each chat thread.
	 */
	public List getThreadMessages() {
   	 List messages = new ArrayList();
		 synchronized (lockThreads) {
		 // Both the map and each set are copied, and the loop breaks after one element. This
		 // yields the first message of each thread in set order, one per thread id.
		 Map threadMessages = (Map) this.threadMessages.clone();
		 
		 for (Iterator it = threadMessages.values().iterator(); it.hasNext(); ) {
			 TreeSet set = (TreeSet) it.next();
			 Set subset = (Set) set.clone();
			 for (Iterator it2 = subset.iterator(); it2.hasNext(); ) {
				 messages.add(it2.next());
				 break;
			 }
		 }
		 }
		 
		 return messages;
	}
	
	@Override
	public void clear() {
		super.clear();
		threadMessages.clear();
	}
}
