/*
 * Maps MediaObject beans to rows of the media_objects SQLite table for the generic PersistentStore
 * base. The base gets the table name, column layout and database helper from here. It calls fill
 * to bind a bean into a statement and read to build a bean from a cursor row. After an insert the
 * generated id is copied back onto the bean.
 */
package com.galvidex.textfree.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.galvidex.common.store.Column;
import com.galvidex.common.store.PersistentStore;
import com.galvidex.common.util.DBHelper;
import com.galvidex.textfree.beans.MediaObject;

class MediaObjectPersistentStore extends PersistentStore<MediaObject>
{
	private Column[] columns;
	private static final String TABLE_NAME = "media_objects";
	
	@Override
	protected String getTableName()
	{
		return TABLE_NAME;
	}
	
	protected Column[] getColumns()
	{
		// Built once and cached; the order here is the cursor order that read depends on.
		if(columns==null) 
		{
			columns = new Column[] 
            { 
				//@formatter:off
				new Column("id", "INTEGER", "PRIMARY KEY", "AUTOINCREMENT"),
				new Column("message_id", "INTEGER"),
				new Column("url", "TEXT"),
				new Column("save", "INTEGER"),
				new Column("not_found", "INTEGER"),
				new Column("thumb_width", "INTEGER"),
				new Column("thumb_height", "INTEGER")
				//@formatter:on
			};
		}
		
		return columns;
	}
	
	@Override
	protected SQLiteOpenHelper getSQLiteOpenHelper()
	{
		return DBHelper.getDefault();
	}
	
	protected String getIdentityFilter(MediaObject item)
	{
		// Row selector for a single bean, e.g. id 42 gives "(id = 42)".
		return "(id = " + item.getId() + ")";
	}
	
	protected void fill(MediaObject item, SQLiteStatement statement)
	{
		// SQLiteStatement indexes start at 1; the six values skip the autoincrement id and follow
		// the remaining columns in order.
		int nIndex = 1;
		statement.bindLong(nIndex++, item.getMessageId());
		statement.bindString(nIndex++, item.getUrl());
		// Booleans are stored as 1 or 0.
		statement.bindLong(nIndex++, item.getSave() ? 1 : 0);
		statement.bindLong(nIndex++, item.isNotFound() ? 1 : 0);
		statement.bindLong(nIndex++, item.getThumbWidth());
		statement.bindLong(nIndex++, item.getThumbHeight());
	}
	
	protected MediaObject read(Cursor cursor)
	{
		// Cursor columns start at 0, so the id comes first here, matching the column list.
		int i = 0;
		
		long id = cursor.getLong(i++);
		
		MediaObject mo = new MediaObject();
		mo.setId(id);
		mo.setMessageId(cursor.getLong(i++));
		mo.setUrl(cursor.getString(i++));
		// Only 1 reads as true; any other stored value gives false.
		mo.setSave(cursor.getInt(i++) == 1);
		mo.setNotFound(cursor.getInt(i++) == 1);
		mo.setThumbWidth(cursor.getInt(i++));
		mo.setThumbHeight(cursor.getInt(i++));
		
		return mo;
	}
	
	@Override
	protected void afterInsert(MediaObject item, SQLiteDatabase db)
	{
		long lastInsertId = PersistentStore.getLastInsertedId(db);
		// Keeps the bean's id in step with its row so getIdentityFilter selects that row
		// afterwards.
		item.setId(lastInsertId);
	}
	
	@Override
	protected void beforeInsert(MediaObject item, SQLiteDatabase db)
	{
		
	}

}
