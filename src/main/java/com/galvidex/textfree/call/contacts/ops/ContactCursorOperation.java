/*
 * Base for the contact sync operations. It holds the cursor helper and the app database gateway,
 * gets a ContentResolver in init, and offers fixed queries against the Android contacts provider
 * plus a two-way search over a sorted cursor. The query methods use contentResolver, so init must
 * run before any of them. Three queries cap contact_id at the gateway's highest native contact id
 * by writing that id into the last slot of a ContactProjections selection-args array just before
 * querying.
 */
package com.galvidex.textfree.call.contacts.ops;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.util.coredb.CursorController;

import operation.ContactProjections;
import operation.Operation;

public class ContactCursorOperation extends Operation<Boolean> {

	protected ContentResolver contentResolver;
	protected CursorController cursorController;
	protected TextfreeGateway gateway;

	public ContactCursorOperation(CursorController cursorController, TextfreeGateway gateway){
		this.cursorController = cursorController;
		this.gateway = gateway;		
	}

	@Override
	public Operation init(Context context, PingerLogger.LogMessageListener logMessageListener, CrashlyticsLogger crashlytics){
		super.init(context, logMessageListener, crashlytics);
		// This must run before the query helpers, which dereference contentResolver.
		contentResolver = context.getContentResolver();
		return this;
	}

	/**
	 * Contactable data rows of contacts that have a phone number, ordered by lookup key.
	 */
	protected final Cursor queryContactables() {
		String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = ? ";
		String[] selectionArgs = new String[]{"1"};

		return contentResolver.query(
				ContactsContract.CommonDataKinds.Contactables.CONTENT_URI, 
				ContactProjections.CONTACTABLES_PROJECTION, 
				selection, 
				selectionArgs, 
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY);
	}

	protected final Cursor queryAppNames() {
		String[] selectionArgs = ContactProjections.NAME_SELECTION_ARGS;
		// The selection's second placeholder binds the highest native contact id known to the
		// gateway, so rows of contacts with higher ids are left out.
		selectionArgs[selectionArgs.length - 1] = String.valueOf(gateway.getMaxNativeContactId());
		return contentResolver.query(
				ContactsContract.Data.CONTENT_URI,
				ContactProjections.NAME_PROJECTION,
				ContactsContract.Data.MIMETYPE + " = ? AND contact_id <= ?",
				selectionArgs,
				ContactsContract.Data.CONTACT_ID + " ASC");
	}

	/**
	 * Data rows of the args' MIME type whose data15 differs from the third arg, with a null data15
	 * replaced by the second arg. Only contact ids up to the gateway maximum are included.
	 */
	protected final Cursor queryMarkedRows() {
		String[] projection = ContactProjections.MARKED_PROJECTION;
		String[] selectionArgs = ContactProjections.MARKED_SELECTION_ARGS;
		selectionArgs[selectionArgs.length - 1] = String.valueOf(gateway.getMaxNativeContactId());

		return contentResolver.query(
				ContactsContract.Data.CONTENT_URI, 
				projection, 
				ContactsContract.Data.MIMETYPE + " = ? AND IFNULL(data15, ?) != ? AND contact_id <= ?"  , 
				selectionArgs, 
				ContactsContract.Data.CONTACT_ID + " ASC");
	}

	/**
	 * Email rows with a non-empty address column, ordered by _ID ascending for the in-order walk
	 * in BaseContactSyncOperation; queryPhoneNumbers does the same for phone rows.
	 */
	protected final Cursor queryEmailAddresses() {
		return contentResolver.query(
				ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
				ContactProjections.EMAIL_PROJECTION,  
				ContactProjections.EMAIL_PROJECTION[3] + " IS NOT NULL AND " + ContactProjections.EMAIL_PROJECTION[3] + " != ''", 
				null,
				ContactsContract.CommonDataKinds.Email._ID + " ASC");
	}

	protected final Cursor queryAppDataRows() {
		String[] selectionArgs = ContactProjections.DATA_SELECTION_ARGS;
		selectionArgs[selectionArgs.length - 1] = String.valueOf(gateway.getMaxNativeContactId());

		return contentResolver.query(
				ContactsContract.Data.CONTENT_URI,
				ContactProjections.DATA_PROJECTION,
				ContactsContract.Data.MIMETYPE + " = ? AND contact_id <= ?",
				selectionArgs,
				ContactsContract.Data.CONTACT_ID + " ASC");
	}

	protected final Cursor queryPhoneNumbers() {
		return contentResolver.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI, 
				ContactProjections.PHONE_PROJECTION, 
				ContactProjections.PHONE_PROJECTION[3] + " IS NOT NULL AND " + ContactProjections.PHONE_PROJECTION[3] + " != ''", 
						null,
						ContactsContract.CommonDataKinds.Phone._ID + " ASC");
	}

	/**
	 * Searches a cursor sorted ascending on columnIndex by stepping one row at a time from its
	 * current position toward id, so repeated lookups with rising ids stay cheap. On a match it
	 * returns true with the cursor on that row. A change of direction means id falls between two
	 * adjacent rows and is absent. Example: values [10, 20, 30] with the cursor on 20. Id 30 steps
	 * forward and matches, while id 25 steps to 30, would have to go back, and returns false.
	 */
	protected boolean containsSortedId(Cursor cursor, int columnIndex, long id){
		if (!cursorController.hasRows(cursor)) {
			return false;
		}

		// A cursor before the first row moves to the first row, and one after the last moves to
		// the last, so the loop starts on a real row.
		if ((!cursor.isBeforeFirst() || cursor.moveToFirst()) && (!cursor.isAfterLast() || cursor.moveToLast())) {
			float sign;
			int lastSign = 0;
			// Stepping off either end means id lies beyond the cursor's range in that direction.
			while (!cursor.isAfterLast() && !cursor.isBeforeFirst()) {
				sign = Math.signum(id - cursor.getLong(columnIndex));
				if (sign == -1) {
					if (lastSign == 1) {
						// the id should be BEFORE the current position, but we've previously determined that it's AFTER.
						return false;
					}
					cursor.moveToPrevious();
				} else if (sign == 0) {
					return true;
				} else if (sign == 1) {
					if (lastSign == -1) {
						return false;
					}
					cursor.moveToNext();
				}
				lastSign = (int) sign;
			}
		}
		return false;
	}

}
