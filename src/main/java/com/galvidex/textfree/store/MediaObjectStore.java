/*
 * Keeps the in-memory MediaObject beans, created once through getInstance, and links each to its
 * TextMessage. Loading pulls rows through the persistent store, then drops any object whose
 * message id matches no stored message. Removing or clearing detaches the message and clears the
 * object.
 */
package com.galvidex.textfree.store;

import com.galvidex.common.store.Filter;
import com.galvidex.common.store.PersistentStore;
import com.galvidex.common.store.Store;
import com.galvidex.textfree.beans.MediaObject;
import com.galvidex.textfree.beans.TextMessage;

import java.util.List;

public class MediaObjectStore extends Store<MediaObject>
{
	protected static MediaObjectStore instance;
	
	protected MediaObjectPersistentStore persistentStore = new MediaObjectPersistentStore();
	
	public static synchronized MediaObjectStore getInstance()
	{
		if(instance==null)
		{
			instance = new MediaObjectStore();
			// Loading runs inside the synchronized getInstance, so it happens once.
			instance.load();
		}
		
		return instance;
	}
	
	@Override
	public PersistentStore<MediaObject> getPersistentStore()
	{
		return persistentStore;
	}
	
	protected void onRemove(MediaObject item)
	{
		item.setMessage(null);
		item.clear();
	}
	
	@Override
	protected void load()
	{
		super.load();
		
		// Walks from the end so that removing an entry does not shift the ones still to visit.
		for(int i=items.size()-1; i>=0; i--)
		{
			MediaObject mo = items.get(i);
			TextMessage tm = TextMessageStore.getInstance().findById(mo.getMessageId());
			
			if(tm==null)
			{
				// Objects whose message is gone are removed rather than kept unlinked.
				remove(mo);
			}
			else
			{
				mo.setMessage(tm);
			}
		}
	}
	
	/**
	 * Finds MediaObject by it's id.
	 * @param nId MediaObject id.
	 * @return MediaObject with provided id or null if it's not found
	 */
	public MediaObject findById(long nId)
	{
		IdFilter f = new IdFilter(nId);
		List<MediaObject> list = filterItems(f);
		
		// A linear filter over all items; the first match is returned.
		return list.size() != 0 ? list.get(0) : null; 
	}
	
	@Override
	public boolean remove(MediaObject item)
	{
		boolean b = super.remove(item);
		if(b) { onRemove(item); }
		
		return b;
	}
	
	@Override
	public void clear()
	{
		// Detaching must happen before super.clear, which empties items.
		for(MediaObject item : items) { onRemove(item); }
		super.clear();
	}
	
	public static class IdFilter implements Filter
	{
		private long id;
		public IdFilter(long id) { this.id = id; }
		
		public boolean accept(Object obj)
		{
			boolean accept = false;

			// Anything that is not a MediaObject is rejected.
			if(obj instanceof MediaObject)
			{
				MediaObject mo = (MediaObject) obj;
				accept = mo.getId() == this.id;
			}

			return accept;
		}
	}
}
