/*
 * Maps inline ads to rows of the inline_ads table, with the image URL as primary key and the ad
 * key unique. Writes bind the ad's key, link, image URL and image bytes. Reads rebuild a WebImage
 * and an InlineAd from the same four columns.
 */
package com.galvidex.common.store;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.galvidex.common.ads.InlineAd;
import com.galvidex.common.beans.WebImage;
import com.galvidex.common.util.DBHelper;

class InlineAdPersistentStore extends PersistentStore<InlineAd> {

	private static final String TABLE_NAME = "inline_ads";

	private static final Column[] COLUMNS = new Column[] {
		new Column("key", Column.TYPE_TEXT, Column.CONSTRAINT_UNIQUE),
		new Column("link_url", Column.TYPE_TEXT),
		new Column("image_url", Column.TYPE_TEXT, Column.CONSTRAINT_PRIMARY_KEY),
		new Column("image_data", Column.TYPE_BLOB)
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
	protected String getIdentityFilter(InlineAd ad) {		
		// Escapes the URL as an SQL string literal; a null URL becomes the text null through
		// String.valueOf.
		return "image_url = " + DatabaseUtils.sqlEscapeString(String.valueOf(ad.getImage().getUrl()));
	}

	@Override
	protected void fill(InlineAd ad, SQLiteStatement statement) {
		// Statement parameters start at 1 and follow the column order of the insert and update
		// queries.
		int index = 1;

		statement.bindString(index++, ad.getKey());
		statement.bindString(index++, ad.getLinkUrl());
		statement.bindString(index++, ad.getImage().getUrl());				

		byte[] data = ad.getImage().getImageData();

		// A missing image is stored as SQL NULL.
		if (data != null) {
			statement.bindBlob(index++, data);
		} else {
			statement.bindNull(index++);
		}
	}

	@Override
	protected InlineAd read(Cursor result) {
		// Cursor columns start at 0, in the select order key, link_url, image_url, image_data.
		int index = 0;

		String key = result.getString(index++);
		String linkUrl = result.getString(index++);
		String imageUrl = result.getString(index++);
		byte[] data = result.getBlob(index++);

		WebImage image = new WebImage(imageUrl, data);

		InlineAd ad = new InlineAd(linkUrl, image);
		ad.setKey(key);

		return ad;
	}
}
