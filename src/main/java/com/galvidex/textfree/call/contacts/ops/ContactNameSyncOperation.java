/*
 * Copies names from the native address book onto the app's contacts. onPrepare opens the native
 * contactables cursor and the app's primary native contacts cursor, retrying once after a short
 * pause if either is missing. onExecute builds two lookup tables from native data, one keyed by
 * normalized phone number and one by contact id, then checks every app row against them. An app
 * contact whose id is still in the native book gets its name updated by id; otherwise it takes the
 * name of the native contact with the same number.
 */
package com.galvidex.textfree.call.contacts.ops;

import android.database.Cursor;
import android.util.LongSparseArray;
import android.util.Pair;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.textfree.call.db.textfree.TextfreeGateway;
import com.galvidex.textfree.call.util.coredb.CursorController;
import com.galvidex.textfree.call.util.helpers.ContactNameSyncHelper;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import logging.Logger2;

public class ContactNameSyncOperation extends ContactCursorOperation {

	private ContactNameSyncHelper nameSyncHelper;
	/**
	 * Opened in onPrepare and closed in the finally block of onExecute. Either may still be null
	 * if both attempts failed.
	 */
	private Cursor devCursor;
	private Cursor appCursor;
	private PhoneNumberHelper phoneNumberUtility;
	private CrashlyticsLogger crashlytics;

	public ContactNameSyncOperation(
			final ContactNameSyncHelper nameSyncHelper, final CursorController cursorController, final TextfreeGateway gateway,
			final PhoneNumberHelper phoneNumberUtility, final CrashlyticsLogger crashlytics){
		super(cursorController, gateway);
		this.nameSyncHelper = nameSyncHelper;
		this.phoneNumberUtility = phoneNumberUtility;
		this.crashlytics = crashlytics;
	}

	@Override
	protected Boolean onComplete(Boolean result) {
		logMessageListener.onMessage("synced names = "+result);
		return result;
	}

	@Override
	protected Boolean onPrepare() {
		// Every failure is caught here, so onPrepare itself does not throw. A null cursor is
		// turned into an exception to route it into the retry.
		try {
			devCursor = queryContactables();
			appCursor = gateway.getPrimaryNativeContacts();

			if (appCursor != null && !appCursor.isClosed()) {
				Logger2.logFormatted("NAB Anomaly logging: cursorAppNames (acme address book) row count: %s", appCursor.getCount());
			}
			if (devCursor != null && !devCursor.isClosed()) {
				Logger2.logFormatted("NAB Anomaly logging: cursorDevNames (native address book) row count: %s", devCursor.getCount());
			}
			if (devCursor == null){
				throw new IllegalStateException("cursorDevNames is null (NAB), running retry");
			}
			if (appCursor == null){
				throw new IllegalStateException("cursorAppNames is null (ACME CONTACT DB), running retry");
			}
		} catch (Exception e) {
			try {
				crashlytics.recordException2(e);
				//retry in case of null cursors
				Thread.sleep(200);	
				crashlytics.log2("rerun getDeviceContactNames() and TextfreeGateway.getApplicationContactNames()" +
						" after 200ms wait time, possibly null cursor the first time around");
				// Whatever the first attempt opened is closed before both queries are repeated, so
				// a cursor is not left open when only the other one was null.
				if (devCursor != null) {
					devCursor.close();
				}
				if (appCursor != null) {
					appCursor.close();
				}
				devCursor = queryContactables();
				appCursor =gateway.getPrimaryNativeContacts();

				if (devCursor == null){
					// A second null is thrown as NameSyncException only to reach the inner catch,
					// which logs and records it. The cursors are then left as they are.
					throw new NameSyncException("cursorDevNames is null (NAB), not running retry");//NOPMD
				}
				if (appCursor == null){
					throw new NameSyncException("cursorAppNames is null (ACME CONTACT DB), not running retry");//NOPMD
				}
	
			} catch (Exception f) {
				crashlytics.log2("rerun getDeviceContactNames() and/or TextfreeGateway.getApplicationContactNames()" +
						" failed");
				crashlytics.recordException2(f);
			}
		}
		return false;
	}

	@Override
	protected Boolean onExecute(Boolean result) {
		String lastId = null;
		try {
			// Retrieves appContactsByNormalizedDeviceNumber as (normalized phone number, name pair)
			// Retrieves deviceContactsWithIds as (contact id, name pair)
			Map<String, Pair<String, String>> appContactsByNormalizedDeviceNumber = nameSyncHelper.buildContactNameMap(context.getContentResolver(), devCursor);
			Logger2.logFormatted("NAB deviceContacts size = %s", appContactsByNormalizedDeviceNumber.size());
			// Native name pairs keyed by contact id, read from data rows whose contact_id is no
			// higher than the gateway's maximum.
			LongSparseArray<Pair<String, String>> deviceContactsWithIds = nameSyncHelper.readContactNames(queryAppNames());
			Logger2.logFormatted("NAB deviceContactsWithIds size = %s", deviceContactsWithIds.size());

			final List<String> numbersToAdd = new ArrayList<>();
			final List<Pair<String, String>> namesToAdd = new ArrayList<>();
			final List<Long> idsToUpdate = new ArrayList<>();
			final List<Pair<String, String>> namesToUpdate = new ArrayList<>();

			String key;
			String contactName;
			String contactNameExtra;
			long contactId;
			
			//Use the cursor to get the contact ids so we can sync with what's in the address book
			if(!cursorController.hasRows(appCursor)){
				Logger2.log("App cursor is invalid");
			}else{
				// Each app row supplies a normalized number from column 4, name parts from columns
				// 2 and 3, and the native contact id from column 1.
				while(appCursor.moveToNext()){
				    //The key is the normalized phone number
					key = phoneNumberUtility.normalizeForComparison(cursorController.getStringOrEmpty(appCursor, 4));

					contactName = cursorController.getStringOrEmpty(appCursor, 2);
					contactNameExtra = cursorController.getStringOrEmpty(appCursor, 3);
					contactId = appCursor.getLong(1);
					// Kept so the catch block can log data for the row being processed when
					// something throws.
					lastId = Long.toString(contactId);
					
					boolean isAppContactInNativeAB = deviceContactsWithIds.get(contactId) != null;
					boolean differsFromNameInNativeAB =  isAppContactInNativeAB &&
							(!contactName.equals(deviceContactsWithIds.get(contactId).first)
							|| !contactNameExtra.equals(deviceContactsWithIds.get(contactId).second));
					
					//Search appContactsByNormalizedDeviceNumber for a matching key (from 4th column by index)
					boolean isContactWithNumberInNativeAB = appContactsByNormalizedDeviceNumber.get(key) != null;
					boolean differsFromNameWithNumberInNativeAB = isContactWithNumberInNativeAB &&
							(!contactName.equals(appContactsByNormalizedDeviceNumber.get(key).first)
							|| !contactNameExtra.equals(appContactsByNormalizedDeviceNumber.get(key).second));
					// Matching by id wins: when the id exists natively, only an update by id can
					// happen, even if the number lookup would differ. Example: an app row with id
					// 5 named (X, Y) while native id 5 holds (X, Z) queues id 5 with (X, Z).
					if(isAppContactInNativeAB){
						if(differsFromNameInNativeAB){
							idsToUpdate.add(contactId);
							namesToUpdate.add(deviceContactsWithIds.get(contactId));
						}
					}else{
						// Only when the id is gone does the number match apply. It queues the
						// normalized key with the native name found for that number.
						if(differsFromNameWithNumberInNativeAB){
							numbersToAdd.add(key);
							namesToAdd.add(appContactsByNormalizedDeviceNumber.get(key)); //Add the native AB name for this number
						}
					}
				}
			}
			
			// result becomes true when either batch is written. With no differences both lists
			// stay empty and result keeps its incoming value.
			if(!idsToUpdate.isEmpty()){
				result = true;
				gateway.updateNativeContactNames(idsToUpdate, namesToUpdate);
			}
			if(!numbersToAdd.isEmpty()){
				result = true;
				gateway.updateContactAddressNames(numbersToAdd, namesToAdd);
			}
		}  catch (Exception e) {
			// Each count stays 0 when its cursor is null or already closed.
			int cursorAppNamesCount = 0;
			int cursorDevNamesCount = 0;
			
			if (appCursor != null && !appCursor.isClosed()){
				cursorAppNamesCount = appCursor.getCount();
			}
			if (devCursor != null && !devCursor.isClosed()){
				cursorDevNamesCount = devCursor.getCount();
			}
			crashlytics.log2("cursorAppNamesCount = " + cursorAppNamesCount);
			crashlytics.log2("cursorDevNamesCount = " + cursorDevNamesCount);
			
			// lastId is set only after a row was read, so this dumps the native data and the app's
			// stored details for that contact id.
			if (lastId != null) {
				crashlytics.log2(nameSyncHelper.contactDataToJson(nameSyncHelper.queryContactData(context.getContentResolver(), lastId)).toString());
				crashlytics.log2(nameSyncHelper.cursorToJson(gateway.getContactDetailsByNativeId(Long.parseLong(lastId))).toString());
			}

			crashlytics.recordException2(e);
		} finally {
			if (appCursor != null) {
				appCursor.close();
			}
			if (devCursor != null) {
				devCursor.close();
			}
		}

		return result;
	}

	/**
	 * Checked exception used only inside onPrepare to carry the second null-cursor failure to its
	 * logging catch.
	 */
	private class NameSyncException extends Exception {
		public NameSyncException(String errorString) {
			super(errorString);
		}
	}

}
