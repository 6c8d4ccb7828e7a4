/*
 * Maps web images to the web_images table, keyed by an autoincrementing integer id that is left
 * out of insert and update statements. After each insert the generated row id is copied onto the
 * image, so later updates and deletes can find its row.
 */
package com.galvidex.common.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.galvidex.common.beans.WebImage;
import com.galvidex.common.util.DBHelper;

class WebImagePersistentStore extends PersistentStore<WebImage> {
	
	private static final String TABLE_NAME = "web_images";
	
	private static final Column[] COLUMNS = new Column[] {
		new Column("id", Column.TYPE_INTEGER, 
			Column.CONSTRAINT_PRIMARY_KEY, 
			Column.CONSTRAINT_AUTOINCREMENT),
		new Column("key", Column.TYPE_TEXT),
		new Column("url", Column.TYPE_TEXT),
		new Column("image", Column.TYPE_BLOB)
	};		
	
	@Override
	protected String getTableName() {
		return TABLE_NAME;
	}

	@Override
	protected Column[] getColumns() {
		return COLUMNS;
	}
	
	@Override
	protected SQLiteOpenHelper getSQLiteOpenHelper() {
		return DBHelper.getDefault();
	}

	@Override
	protected String getIdentityFilter(WebImage item) {
		// For id 5 this yields (id = 5).
		return "(id = " + item.getId() + ")";		
	}
	
	@Override
	public void fill(WebImage i, SQLiteStatement s) {
		// Three values fill the three placeholders for the non-id columns, starting at parameter
		// 1.
		int index = 1;

		s.bindString(index++, i.getUrl());
		s.bindString(index++, i.getKey());
		s.bindBlob(index++, i.getImageData());
	}
	
	@Override
	public WebImage read(Cursor c) {
		int index = 0;

		long id = c.getLong(index++);
		String url = c.getString(index++);
		String key = c.getString(index++);
		byte[] data = c.getBlob(index++);

		WebImage wi = new WebImage(url, data);
		wi.setId(id);
		wi.setKey(key);
		
		return wi;
	}
	
	@Override
	protected void afterInsert(WebImage item, SQLiteDatabase db) {
		// Uses the same database as the insert, since last_insert_rowid is tracked per connection.
		long id = PersistentStore.getLastInsertedId(db);
		
		item.setId(id);
	}
}
