/*
 * Reconciles one kind of native address-book row, phone numbers or email addresses as chosen by
 * the subclass through getDataType, getDeviceCursor and getAppCursor, with the app's linked
 * copies. onPrepare opens both cursors and onExecute consumes and closes them, so the two must run
 * in that order on one instance. onExecute walks the device rows in order and looks each one up in
 * the app cursor with the inherited sorted search. Each row is marked to add, update or match, and
 * app rows that no device row matched are purged. Changes go to the gateway, and new rows also
 * start a contact-detail sync.
 */
package com.galvidex.textfree.call.contacts.ops;

import android.database.Cursor;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.textfree.call.contacts.ContactSyncHandler;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.util.coredb.CursorController;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import app.conversation4.ConversationIdSource;

public abstract class  BaseContactSyncOperation extends ContactCursorOperation {

	protected abstract Cursor getAppCursor();
	protected abstract Cursor getDeviceCursor();
	protected abstract byte getDataType();

	private ApplicationPreferences prefs;
	private PhoneNumberHelper phoneNumberUtility;
	private ContactSyncHandler contactSyncHandler;
	private CrashlyticsLogger crashlytics;
	private ConversationIdSource conversationIdSource;

	private Cursor appCursor;
	private Cursor deviceCursor;

	/**
	 * Ids from app column 0. removedIds starts as every app row and loses each matched one;
	 * matchingIds collects the app rows that some device row matched.
	 */
	private ArrayList<Long> removedIds = new ArrayList<>();
	private ArrayList<Long> matchingIds = new ArrayList<>();
	/**
	 * Device cursor positions of rows to insert or rewrite. They are later handed to the gateway
	 * together with the still-open device cursor.
	 */
	private ArrayList<Integer> addPositions = new ArrayList<>();
	private ArrayList<Integer> updatePositions = new ArrayList<>();

	public BaseContactSyncOperation(final ApplicationPreferences prefs, final PhoneNumberHelper phoneNumberUtility,
			final ContactSyncHandler contactSyncHandler, final CursorController cursorController, final TextfreeGateway gateway,
			final CrashlyticsLogger crashlytics, final ConversationIdSource conversationIdSource) {
		super(cursorController, gateway);

		this.prefs = prefs;
		this.phoneNumberUtility = phoneNumberUtility;
		this.contactSyncHandler = contactSyncHandler;
		this.crashlytics = crashlytics;
		this.conversationIdSource = conversationIdSource;
	}

	/**
	 * Decides whether an unmatched device row may be added. Type 1 always passes. Otherwise the
	 * device row's column 1 must be a key in existingIds, and a null map or an empty cursor also
	 * passes. Example: with existingIds {7, 42}, column 1 = 42 gives true and 99 gives false.
	 */
	private boolean isKnownRow(HashMap<Long, Object> existingIds, Cursor deviceCursor) {
		boolean mobileExists = (1 == getDataType());
		if (!mobileExists && (existingIds != null && deviceCursor != null && deviceCursor.getCount() > 0)) {
			long deviceId = deviceCursor.getLong(1);
			return existingIds.containsKey(deviceId);
		}
		return true;
	}

	/**
	 * Collects column 1 of every linked native contact as map keys; the values are placeholders.
	 * The cursor is closed even if reading fails.
	 */
	private HashMap<Long, Object> loadExistingIds() {
		HashMap<Long, Object> existingIds = new HashMap<>();
		Cursor cursor = null;
		try{
			cursor = gateway.getLinkedNativeContacts();
			if(cursor != null){
				while(cursor.moveToNext()){
					existingIds.put(cursor.getLong(1), new Object());
				}
			}
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return existingIds;
	}

	/**
	 * Reads both cursors at their current rows, so appCursor must already sit on the matched row,
	 * where containsSortedId leaves it. Device column 3 is normalized before it is compared with
	 * app column 2, and columns 4 and 5 are compared directly. A null on one side but not the
	 * other counts as a change.
	 */
	@SuppressWarnings("null")
	private boolean hasChangedFields(){
		String deviceKey = phoneNumberUtility.normalizeForComparison(deviceCursor.getString(3));
		String deviceValue = deviceCursor.getString(5);
		return (deviceKey != null && !deviceKey.equals(appCursor.getString(2)))
				|| (deviceKey == null && appCursor.getString(2) != null)
				|| (deviceCursor.getInt(4) != appCursor.getInt(4))
				|| (deviceValue != null && !deviceValue.equals(appCursor.getString(5)))
				|| (deviceValue == null && appCursor.getString(5) != null);
	}

	@Override
	protected Boolean onComplete(Boolean result) {
		logMessageListener.onMessage("synced phones");
		return result;
	}

	@Override
	protected Boolean onPrepare() {
		// Both cursors stay open until the finally block in onExecute closes them.
		deviceCursor = getDeviceCursor();
		appCursor = getAppCursor();
		return false;
	}

	@Override
	protected Boolean onExecute(Boolean result) {
		try {
			if (deviceCursor != null && appCursor != null) {
				HashMap<Long, Object> existingIds = null;
				// Only type 2 loads the linked-id filter. For type 1 the map stays null and
				// isKnownRow passes every row.
				if(2 == getDataType()){
					existingIds = loadExistingIds();
				}

				Set<Long> excluded = conversationIdSource.getIds();
				while(deviceCursor.moveToNext()){
					// A device row whose column 2 is in the excluded set neither adds nor matches,
					// so an app row linked to it ends up in removedIds.
					if(excluded.contains(deviceCursor.getLong(2))){
						continue;
					}
					final long deviceId = deviceCursor.getLong(0);
					// The device queries sort by _ID, and the search starts from wherever the
					// previous lookup left appCursor.
					final boolean containsSortedId = containsSortedId(appCursor, 3, deviceId);
					if(containsSortedId){
						matchingIds.add(appCursor.getLong(0));
						if(hasChangedFields()){
							updatePositions.add(deviceCursor.getPosition());
						}
					}else if(isKnownRow(existingIds, deviceCursor)){
						addPositions.add(deviceCursor.getPosition());
					}
				}
				
				//No more device rows, mark the rest of the app rows for deletion
                appCursor.moveToPosition(-1);

				// The search left appCursor on an arbitrary row, so it is rewound to before the
				// first row; this loop then gathers every app id before the matched ones are
				// subtracted.
				while(appCursor.moveToNext()){
                    removedIds.add(appCursor.getLong(0));
                }

                removedIds.removeAll(matchingIds);

				final boolean addNeeded = (addPositions.size() > 0);
				// An add also counts as an update, so one gateway call carries both position
				// lists. The device cursor must still be open here, which is why closing waits for
				// finally.
				final boolean updateNeeded = (addNeeded||updatePositions.size() > 0);
				if(updateNeeded){
					gateway.updateNativeLinkages(addPositions, updatePositions, deviceCursor, getDataType());
					if(addNeeded){
						contactSyncHandler.syncContactDetails(context);
					}
					result = true;
				}

				// Example: app ids {1, 2, 3} with device matches on 1 and 3 leave removedIds =
				// {2}, which is purged.
				if(removedIds.size() > 0){
                    gateway.purgeConversationItems(removedIds);
					result = true;
				}

				//Mark as synced
				prefs.setNativeContactsImportDone(true);
			}
		}
		catch(Exception e){
			// The failure is only recorded, and result keeps whatever value it had. The
			// import-done flag stays unset if the throw came before it.
			crashlytics.recordException2(e);
		}
		finally{
			if(appCursor != null){
				appCursor.close();
			}
			if(deviceCursor != null){
				deviceCursor.close();
			}
		}
		return result;
	}
}
