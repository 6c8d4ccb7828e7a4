/*
 * Keeps the app's conversation store in step with the device's SMS, MMS and call-log providers,
 * one intent action at a time. The two load actions read provider rows whose _id is above the last
 * synced value, convert them to ConversationItem records and save them. They then compare every
 * provider _id with the stored ids and remove stored rows whose source row has disappeared. The
 * delete and update actions go the other way: they read pending changes from BlockedContactsStore
 * and delete rows, or set read/seen flags, in the providers in batches of BATCH_SIZE ids. The
 * erase action clears the store, and the static request methods enqueue these actions.
 */
package com.galvidex.textfree.call.messages;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.v4.g.f;
import android.text.TextUtils;
import android.util.Pair;

import com.debug.DebugFlags;
import com.debug.Reporter;
import debug.Preconditions;
import com.galvidex.analytics.base.Analytics;
import com.galvidex.common.logger.Logger;
import com.galvidex.common.store.Preferences;
import com.galvidex.textfree.R;
import com.galvidex.textfree.call.app.BaseApplication;
import com.galvidex.textfree.call.app.BaseIntentService;
import com.galvidex.textfree.call.db.store.BlockedContactsStore;
import com.galvidex.textfree.call.model.ConversationItem;
import com.galvidex.textfree.call.tracking.events.AppboyEvents;
import com.galvidex.textfree.call.util.BundleBuilder;
import com.galvidex.textfree.call.util.helpers.AppUtils;
import com.galvidex.textfree.call.util.helpers.CursorUtils;
import com.galvidex.textfree.call.util.helpers.EventLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

public class NativeCommunicationsSyncService extends BaseIntentService {
    public NativeCommunicationsSyncService() {
        super(NativeCommunicationsSyncService.class.getSimpleName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or an empty action returns before the base class handles it, so such
        // intents have no effect.
        if (intent == null || TextUtils.isEmpty( intent.getAction()) ) {
            return;
        }
        super.onHandleIntent(intent);

        Logger.Tracer tracer = new Logger.Tracer( "NCM");
        String action = intent.getAction();
        if ( ACTION_LOAD_NATIVE_SMS_MMS.equals(action)) {
            // The import preference is checked when the intent is handled, not only when it is
            // sent, so turning it off drops intents that are already queued.
            if ( Preferences.UserPrefs.ConnectionPrefs.isImportNativeCommunications()) {
                List<ConversationItem> items = new ArrayList<>();
                items.addAll(loadNativeSms(getApplicationContext()));
                tracer.trace( "native sms loaded");
                items.addAll(loadNativeMms(getApplicationContext()));
                tracer.trace( "native mms loaded");
                if (items.size() > 0) {
                    // The notification flag comes from the intent extra and defaults to true when
                    // the extra is missing.
                    BlockedContactsStore.saveItems(items, intent.getBooleanExtra("show_notification", true), false);
                }
                tracer.trace( "conversation items(sms, mms) inserted, count = " + items.size());

                if ( Preferences.UserPrefs.ConnectionPrefs.isSendDeviceSmsMms()) {
                    // The flag is cleared before the directions are logged, so the direction event
                    // is sent once per flag being set.
                    Preferences.UserPrefs.ConnectionPrefs.clearSendDeviceSmsMms();
                    Pair<Boolean, Boolean> directions = getRecentDirections(items);
                    EventLogger.NativeImport.logDirections(directions.first, directions.second);
                }

                tracer.trace("conversation items(sms, mms) Flurry event logged, count = " + items.size());
                // The projection is only _id and the lower bound is 0, so every provider id is
                // compared. The codes 5 and 6 are the same type codes that loadNativeSms and
                // loadNativeMms give their ConversationItems.
                List<Long> deleted = findDeletedIds(querySms(getApplicationContext(), new String[]{"_id"}, 0L), (byte) 5);
                tracer.trace( "read deleted messages, count = " + deleted.size());
                List<Long> mmsDeleted = findDeletedIds(queryMms(getApplicationContext(), new String[]{"_id"}, 0L), (byte) 6);
                tracer.trace("read deleted mms, count = " + mmsDeleted.size());
                if (deleted.size() > 0) {
                    BlockedContactsStore.removeStoredItems(deleted);
                }
                tracer.trace( "sms deleted from db");
                if (mmsDeleted.size() > 0) {
                    BlockedContactsStore.removeStoredItems(mmsDeleted);
                }
                // Flag 1 is recorded after the SMS/MMS pass and flag 2 after the calls pass, and
                // only while the sync is not yet reported as done.
                if ( !Preferences.UserPrefs.ConnectionPrefs.isNativeCommunicationsSyncDone()) {
                    Preferences.UserPrefs.ConnectionPrefs.addNativeCommunicationsSyncFlag((byte) 1);
                }
                tracer.trace("mms deleted from db");
                if (Preferences.UserPrefs.MiscPrefs.shouldLogEnterWelcomeScreen()) {
                    Preferences.UserPrefs.MiscPrefs.clearEnterWelcomeScreenLog();
                }
            }
        } else if ( ACTION_LOAD_NATIVE_CALLS.equals(action)) {
            if ( Preferences.UserPrefs.ConnectionPrefs.isImportNativeCommunications()) {
                // The call pass mirrors the SMS/MMS pass with type code 7, using the same save,
                // one-shot direction logging and deleted-row cleanup.
                List<ConversationItem> callItems = loadNativeCalls(getApplicationContext());
                tracer.trace( "native call items loaded");
                if (callItems.size() > 0) {
                    BlockedContactsStore.saveItems(callItems, intent.getBooleanExtra("show_notification", true), false);
                }
                tracer.trace( "native call items inserted, count = " + callItems.size());
                if ( Preferences.UserPrefs.ConnectionPrefs.isSendDeviceCalls()) {
                    Preferences.UserPrefs.ConnectionPrefs.clearSendDeviceCalls();
                    Pair<Boolean, Boolean> directions = getRecentDirections(callItems);
                    EventLogger.NativeImport.logDirections(directions.first, directions.second);
                }
                tracer.trace( "conversation items(calls) Flurry event logged, count = " + callItems.size());
                List<Long> deletedCalls = findDeletedIds(queryCallLog(getApplicationContext(), new String[]{"_id"}, 0L), (byte) 7);
                tracer.trace("read deleted calls, count = " + deletedCalls.size());
                if (deletedCalls.size() > 0) {
                    BlockedContactsStore.removeStoredItems(deletedCalls);
                }
                if ( !Preferences.UserPrefs.ConnectionPrefs.isNativeCommunicationsSyncDone()) {
                    Preferences.UserPrefs.ConnectionPrefs.addNativeCommunicationsSyncFlag((byte) 2);
                }
                tracer.trace( "calls deleted from db");
            }
        } else if ( ACTION_DELETE_NATIVE_COMMUNICATIONS.equals(action)) {
            // Pending-change code 4 selects deletions. readIdPairs returns app ids first and
            // provider ids second, and only the provider ids are used for the deletes.
            Pair<List<Long>, List<Long>> pendingDelete = readIdPairs(BlockedContactsStore.queryPendingChanges((byte) 5,
                    (byte) 4, false));
            deleteSms(pendingDelete.second);
            tracer.trace( "deleted native texts");
            pendingDelete = readIdPairs(BlockedContactsStore.queryPendingChanges((byte) 6,
                    (byte) 4, false));
            deleteMms(pendingDelete.second);
            tracer.trace( "deleted native mms");
            pendingDelete = readIdPairs(BlockedContactsStore.queryPendingChanges((byte) 7,
                    (byte) 4, false));
            deleteCalls(pendingDelete.second);
            tracer.trace( "deleted native calls");
        } else if ( ACTION_UPDATE_NATIVE_COMMUNICATIONS.equals(action)) {
            Pair<List<Long>, List<Long>> pendingUpdates;
            // Collects app-side ids from all three kinds so they can be marked synced with code 1
            // in one store call after the provider updates.
            List<Long> ids = new ArrayList<>();

            // Pending-change code 2 selects read/seen updates. The provider ids are updated, and
            // the matching app ids are queued for marking synced.
            pendingUpdates = readIdPairs(BlockedContactsStore.queryPendingChanges((byte) 5,
                    (byte) 2, false));
            markSmsRead(pendingUpdates.second);
            ids.addAll(pendingUpdates.first);
            tracer.trace("updated native texts");

            pendingUpdates = readIdPairs(BlockedContactsStore.queryPendingChanges((byte) 6,
                    (byte) 2, false));
            markMmsRead(pendingUpdates.second);
            ids.addAll(pendingUpdates.first);
            tracer.trace( "updated native mms");

            pendingUpdates = readIdPairs(BlockedContactsStore.queryPendingChanges((byte) 7,
                    (byte) 2, false));
            markCallsSeen(pendingUpdates.second);
            ids.addAll(pendingUpdates.first);
            tracer.trace( "updated native calls");

            if (ids.size() > 0) {
                BlockedContactsStore.markSynced(ids, (byte) 1);
            }
            tracer.trace( "updated conversation items");
        } else if ( ACTION_ERASE_NATIVE_COMMUNICATIONS.equals(action)) {
            BlockedContactsStore.eraseAll();
        }
    }

    /**
     * Returns the pair as (received, sent). Direction 1 counts as received and any other direction
     * counts as sent. The loop stops as soon as both have been seen. For example, items received 2
     * days ago and sent 3 days ago give (true, true) after two iterations; items older than ten
     * days give (false, false).
     */
    private static Pair<Boolean, Boolean> getRecentDirections(List<ConversationItem> items) {
        boolean sent = false, received = false;
        for (ConversationItem item : items) {
            // only items from the last ten days count
            if ( (System.currentTimeMillis() - item.getTimestamp()) < 864000000L) {
                if (item.getDirection() == 1) {
                    if (sent) {
                        received = true;
                        break;
                    }
                    received = true;
                } else {
                    if (received) {
                        sent = true;
                        break;
                    }
                    sent = true;
                }
            }
        }
        return new Pair<>(received, sent);
    }

    // Walks the system ids and the stored ids, both sorted ascending, and collects
    // the stored rows whose system counterpart no longer exists.
    private List<Long> findDeletedIds(Cursor system, byte type) {
        // A null system cursor yields an empty list, so nothing is removed from the store.
        List<Long> deletedIds = new ArrayList<>();
        if (system != null) {
            Cursor custom = null;
            long dbId= 0, systemId = Long.MAX_VALUE;
            try {
                // In this cursor, column 0 is the app row id that gets reported and column 1 is
                // the provider id used for the comparison.
                custom = BlockedContactsStore.queryStoredIds(type);
                boolean hasDbRows = system.moveToFirst(), hasAppRows = custom.moveToFirst();
                // The walk ends when the stored rows run out, so provider rows that have no stored
                // row are ignored.
                while (hasAppRows) {
                    if ( hasDbRows) {
                        systemId = system.getLong(0);
                    } else {
                        // Once the provider cursor is exhausted, MAX_VALUE makes every remaining
                        // stored row compare as deleted.
                        systemId = Long.MAX_VALUE;
                    }
                    if ( hasAppRows) {
                        dbId = custom.getLong(1);
                    } else {
                        dbId = 0;
                    }
                    // Example: provider ids [1, 3, 4] and stored provider ids [1, 2, 4]. Then 1 ==
                    // 1 advances both cursors, 3 > 2 reports the row holding 2, 3 < 4 advances the
                    // provider cursor, and 4 == 4 finishes.
                    if (systemId == dbId) {
                        hasAppRows = custom.moveToNext();
                        hasDbRows = system.moveToNext();
                    } else if (systemId > dbId) {
                        deletedIds.add(custom.getLong(0));
                        hasAppRows = custom.moveToNext();
                    } else {
                        hasDbRows = system.moveToNext();
                    }
                }
            } finally {
                // Both cursors are closed here, including the one the caller passed in, so callers
                // must not reuse it.
                CursorUtils.close(custom);
                CursorUtils.close(system);
            }
        }
        return deletedIds;
    }

    private List<ConversationItem> loadNativeCalls(Context context) {
        // The stored value is used as an _id lower bound, so only call-log rows newer than the
        // last imported row are read.
        long timestamp = BlockedContactsStore.getLastSyncTimestamp((byte) 7);
        List<ConversationItem> callItems = new ArrayList<>();
        Cursor calls = null;
        try {
            calls = queryCallsSince(context, timestamp);
            if (calls != null) {
                while (calls.moveToNext()) {
                    byte type = (byte)calls.getInt(CallLogProjection._TYPE);
                    Pair<String, Byte> address = parseAddress( calls.getString(CallLogProjection._NUMBER));

                    long externalId = calls.getInt(CallLogProjection._ID);
                    // Rows without a usable number, and calls involving the user's own number, are
                    // skipped.
                    if (address != null && !AppUtils.PhoneNumbers.isOwnNumber( AppUtils.PhoneNumbers.getDefaultRegion(), address.first)) {
                        boolean seen = true;
                        int direction = 0;
                        // Incoming calls are direction 1 and seen, outgoing calls are direction 2
                        // and seen, and missed calls are direction 1 and unseen. queryCallLog
                        // selects only these three types, so the default branch only reports.
                        switch (type) {
                            case CallLog.Calls.INCOMING_TYPE:
                                seen = true;
                                direction = 1;
                                break;
                            case CallLog.Calls.OUTGOING_TYPE:
                                direction = 2;
                                break;
                            case CallLog.Calls.MISSED_TYPE:
                                seen = false;
                                direction = 1;
                                break;
                            default:
                                Reporter.report(DebugFlags.ENABLED,
                                        "The default call type should not be used when creating a new ConversationItem");
                                break;
                        }
                        // Calls are stored with no body and with the call's date and duration in
                        // seconds, under type code 7.
                        callItems.add(new ConversationItem(address.first, (byte) 7, externalId, (byte) direction,
                                null, (byte) 1, calls.getLong(CallLogProjection._DATE),
                                calls.getLong(CallLogProjection._DURATION), seen, (byte) 3, address.second));
                    }
                }
            }
        } finally {
            CursorUtils.close(calls);
        }
        return callItems;
    }

    private List<ConversationItem> loadNativeSms(Context context) {
        long timestamp = BlockedContactsStore.getLastSyncTimestamp((byte) 5);
        // A value of 0 or less means nothing has been imported yet, which suppresses the
        // new-message analytics below.
        boolean firstImport = timestamp <= 0;
        List<ConversationItem> items = new ArrayList<>();
        Cursor sms = null;
        try {
            sms = querySmsSince(context, timestamp);
            if (sms != null) {
                while (sms.moveToNext()) {
                    byte type = (byte)sms.getInt(SmsProjection._TYPE);
                    Pair<String, Byte> address = parseAddress( sms.getString( SmsProjection._ADDRESS));
                    long externalId = sms.getInt(SmsProjection._ID);
                    if (address != null) {
                        // Sent messages (provider type 2) and read received messages get target
                        // type 3; unread received messages get 5.
                        int targetType = 3;
                        if (type == 2) {
                            targetType = 3;
                        } else if (sms.getInt(SmsProjection._READ) == 0) {
                            targetType = 5;
                        }
                        // Events fire only for unread messages found after the first import, so
                        // importing the existing history sends none.
                        if (targetType == 5 && !firstImport) {
                            Analytics.event(AppboyEvents.Names.NEW_NATIVE_SMS).to(Analytics.AnalyticsProvider.APPBOY).send();
                            Analytics.event("Voicemails").to(Analytics.AnalyticsProvider.FB).send();
                        }
                        // The provider's SMS type is passed as the direction, and duration is 0
                        // because messages have none.
                        items.add(new ConversationItem( address.first, (byte) 5, externalId, type,
                                CursorUtils.getString(sms, SmsProjection._BODY), (byte) 1,
                                sms.getLong(SmsProjection._DATE), 0L, false, (byte) targetType, address.second));
                    }
                }
            }
        } finally {
            CursorUtils.close(sms);
        }
        return items;
    }

    private List<ConversationItem> loadNativeMms(Context context) {
        long timestamp = BlockedContactsStore.getLastSyncTimestamp((byte) 6);
        List<ConversationItem> items = new ArrayList<>();
        f<Pair<String, Byte>> threadRecipients = new f<>();
        Cursor mms = null;
        String address;
        int targetType;
        Pair<String, Byte> recipient ;
        try {
            mms = queryMmsSince(context, timestamp);
            if (mms != null) {
                while (mms.moveToNext()) {
                    byte msgBox = (byte)mms.getInt(MmsProjection._MSG_BOX);
                    long threadId = mms.getLong(MmsProjection._THREAD_ID);
                    long externalId = mms.getInt(MmsProjection._ID);
                    // Only inbox (1) and sent (2) boxes are imported, which matches the filter
                    // that queryMms applies.
                    if (msgBox == 1 || msgBox == 2) {
                        // the address is looked up once per thread
                        if (threadRecipients.d(threadId) > 0) {
                            recipient = threadRecipients.a(threadId);
                        } else {
                            address = getMmsAddress(context, externalId, msgBox);
                            recipient = parseAddress(address);
                            // When no usable address is found, the message is skipped and nothing
                            // is cached, so the next message in that thread tries the lookup
                            // again.
                            if (recipient == null) {
                                continue;
                            }
                            threadRecipients.b(threadId, recipient);
                        }
                        targetType = 3;
                        if (msgBox == 2) {
                            targetType = 3;
                        } else if (mms.getInt(MmsProjection._READ) == 0) {
                            targetType = 5;
                        }
                        // The MMS date column is in seconds, so it is multiplied by 1000 to match
                        // the millisecond dates of SMS and calls. The body is replaced with
                        // carrier text.
                        items.add(new ConversationItem( recipient.first, (byte) 6, externalId,
                                msgBox, getCarrierMmsText(context, msgBox), (byte) 1,
                                mms.getLong(MmsProjection._DATE) * 1000L, 0L, false, (byte) targetType, recipient.second));
                    }
                }
            }
        } finally {
            CursorUtils.close(mms);
        }
        return items;
    }

    /**
     * Returns the first matching address, or null when there is no row; the cursor is closed even
     * on the early return.
     */
    public static String getMmsAddress(Context context, long mmsId, int msgBox) {
        Cursor c = null;
        Uri uri = Uri.parse("content://mms/" + mmsId + "/addr");
        String[] projection = { "address"};
        // PDU address type: 151 (TO) for sent messages, 137 (FROM) otherwise
        String[] args = { String.valueOf(msgBox == 2 ? 151 : 137) };
        try {
            c = context.getContentResolver().query(uri, projection, "type = ?", args, null);
            if (c != null && c.moveToNext()) {
                return c.getString(c.getColumnIndex("address"));
            }
            return null;
        } finally {
            CursorUtils.close(c);
        }
    }

    private String getCarrierMmsText(Context context, byte msgBox) {
        // Picks the sent or received template by msgBox 2 and fills it with the carrier name and
        // the native-link text.
        return String.format((msgBox == 2 ?
                        context.getString(R.string.carrier_mms_sent_text)
                        : context.getString(R.string.carrier_mms_received_text)),
                AppUtils.Carrier.getName(), context.getString(R.string.carrier_mms_native_link));
    }

    /**
     * Trims the address; a null or blank address gives null. Phone numbers are normalized and
     * tagged 1, and any other address is kept as trimmed and tagged 4.
     */
    private Pair<String, Byte> parseAddress(String address) {
        if (address != null) {
            address = address.trim();
        }
        if (TextUtils.isEmpty(address)) {
            return null;
        }
        byte target = 1;
        if (AppUtils.Validators.isPhoneNumber(address)) {
            address = AppUtils.PhoneNumbers.normalize(address, false);
        } else {
            target = 4;
        }
        return Pair.create(address, target);
    }

    private Cursor queryCallsSince(Context context, long timestamp) {
        return queryCallLog(context, CallLogProjection.projection, timestamp);
    }

    private Cursor queryCallLog(Context context, String[] projection, long timestamp) {
        // The check only has an effect when DebugFlags.ENABLED is set; a negative lower bound
        // fails it.
        Preconditions.verify(DebugFlags.ENABLED && timestamp >= 0L, "id cannot be less than 0: " + timestamp);
        String[] selectionArgs = { String.valueOf(timestamp),
                String.valueOf( CallLog.Calls.INCOMING_TYPE),
                String.valueOf( CallLog.Calls.OUTGOING_TYPE),
                String.valueOf( CallLog.Calls.MISSED_TYPE), };
        // Rows come back in ascending _id order, which the comparison walk in findDeletedIds
        // depends on.
        return context.getContentResolver().query( CallLog.Calls.CONTENT_URI,
                projection, "_id > ? AND type IN (?, ?, ?)", selectionArgs,
                "_id ASC ");
    }

    private Cursor querySmsSince(Context context, long timestamp) {
        return querySms(context, SmsProjection.projection, timestamp);
    }

    private Cursor querySms(Context context, String[] projection, long timestamp) {
        Uri sms = Uri.parse("content://sms/");
        // Provider types 1 and 2 are the inbox and sent boxes; results come back in ascending _id
        // order for the same reason as the call-log query.
        String whereClause = "((type = ?) OR (type = ?)) AND _id > ?";
        String[] selectionArgs = { String.valueOf(1),
                String.valueOf(2), String.valueOf(timestamp) };
        return context.getContentResolver().query(sms, projection, whereClause, selectionArgs,
                "_id ASC");
    }

    private Cursor queryMmsSince(Context context, long timestamp) {
        return queryMms(context, MmsProjection.projection, timestamp);
    }

    private Pair<List<Long>, List<Long>> readIdPairs(Cursor ids) {
        try {
            List<Long> appIds = new ArrayList<>();
            List<Long> systemIds = new ArrayList<>();
            // Column 0 is the app row id and column 1 is the provider id. The cursor is closed
            // after the lists are built.
            while (ids.moveToNext()) {
                appIds.add(ids.getLong(0));
                systemIds.add(ids.getLong(1));
            }
            return Pair.create(appIds, systemIds);
        } finally {
            CursorUtils.close(ids);
        }
    }

    private Cursor queryMms(Context context, String[] projection, long timestamp) {
        Uri mms = Uri.parse("content://mms/");
        String whereClause = "((msg_box = ?) OR (msg_box = ?)) AND _id > ?";
        String[] selectionArgs = { String.valueOf(1),
                String.valueOf(2), String.valueOf(timestamp) };
        return context.getContentResolver().query(mms, projection, whereClause, selectionArgs,
                "_id ASC");
    }

    protected boolean deleteSms(List<Long> smsIds) {
        return deleteByIds(getApplicationContext(), Uri.parse("content://sms/"), smsIds, "SMS(s)");
    }

    protected boolean deleteMms(List<Long> mmsIds) {
        return deleteByIds(getApplicationContext(), Uri.parse("content://mms/"), mmsIds, "MMS(s)");
    }

    protected boolean deleteCalls(List<Long> callIds) {
        return deleteByIds(getApplicationContext(), CallLog.Calls.CONTENT_URI, callIds, "Call(s)");
    }

    private boolean deleteByIds(Context context, Uri target, List<Long> ids, String logName) {
        // An empty list returns false without touching the provider. Otherwise the result is true
        // however many rows were actually deleted.
        boolean result = false;
        if (ids.size() > 0) {
            int totalDeletedCount = 0;
            for (String idClause : buildIdBatches(ids)) {
                totalDeletedCount += context.getContentResolver().delete(target, idClause, null);
            }
            Logger.getInstance().log(Level.INFO, "Deleted " + totalDeletedCount + " " + logName);
            result = true;
        }
        return result;
    }

    // Splits the ids into "_id IN (...)" clauses of at most BATCH_SIZE ids each.
    private Collection<String> buildIdBatches(List<Long> values) {
        List<String> queries = new ArrayList<>();
        int offset = 0;
        while (offset < values.size()) {
            int limit = offset + BATCH_SIZE;
            queries.add(buildIdClause(values, offset, limit > values.size() ? values.size() : limit));
            offset += BATCH_SIZE;
        }
        return queries;
    }

    /**
     * Joins values[from, to) with commas and closes the parenthesis after the last one. For
     * example, [4, 9] with from 0 and to 2 gives "_id IN (4, 9)".
     */
    private String buildIdClause(List<Long> values, int from, int to) {
        String idClause = "_id IN (";
        while (from < to) {
            idClause += values.get(from) + (from != to - 1 ? ", " : ")");
            ++from;
        }
        return idClause;
    }

    /**
     * Sets read to 1 on every listed SMS row, one update per batch; an empty list issues no
     * update.
     */
    public void markSmsRead(List<Long> ids) {
        if (ids.size() > 0) {
            Uri uri = Uri.parse("content://sms/");
            ContentValues values = new ContentValues();
            values.put("read", 1);
            for (String idClause : buildIdBatches(ids)) {
                getContentResolver().update(uri, values, idClause, null);
            }
        }
    }

    public void markMmsRead(List<Long> ids) {
        if (ids.size() > 0) {
            Uri uri = Uri.parse("content://mms/");
            ContentValues values = new ContentValues();
            values.put("read", 1);
            for (String idClause : buildIdBatches(ids)) {
                getContentResolver().update(uri, values, idClause, null);
            }
        }
    }

    public void markCallsSeen(List<Long> ids) {
        if (ids.size() > 0) {
            Uri uri = CallLog.Calls.CONTENT_URI ;
            ContentValues values = new ContentValues();
            // Setting new to 0 marks call-log entries as seen.
            values.put("new", 0);
            String idClause;
            for (String s : buildIdBatches(ids)) {
                idClause = s;
                getContentResolver().update(uri, values, idClause, null);
            }
        }
    }

    private interface SmsProjection {
        /**
         * Each index must match the position of its column in the projection array, because rows
         * are read by index.
         */
        int _ID = 0, _ADDRESS = 1, _DATE = 2, _BODY = 3, _READ = 4, _TYPE = 5;

        String[] projection = { "_id", "address", "date", "body", "read", "type" };
    }

    private interface MmsProjection {
        int _ID = 0, _DATE = 1, _READ = 2, _MSG_BOX = 3, _THREAD_ID = 4;
        String[] projection = { "_id", "date", "read", "msg_box", "thread_id" };
    }

    private interface CallLogProjection {
        int _ID = 0, _NUMBER = 1, _TYPE = 2, _DATE = 3, _DURATION = 4;

        String[] projection = { "_id", "number", "type", "date", "duration" };
    }

    /**
     * Caps the number of ids in each IN clause, so large lists turn into several provider calls.
     */
    private static final int BATCH_SIZE = 500;
    public static final String ACTION_LOAD_NATIVE_SMS_MMS = "load_native_sms_mms",
        ACTION_LOAD_NATIVE_CALLS = "load_native_calls",
        ACTION_DELETE_NATIVE_COMMUNICATIONS = "delete_native_communications",
            ACTION_ERASE_NATIVE_COMMUNICATIONS = "erase_native_communications",
        ACTION_UPDATE_NATIVE_COMMUNICATIONS = "update_native_communications";

    /**
     * Sends nothing unless the user enabled native import, and always asks for notifications.
     */
    public static final void requestSync( Context context) {
        if ( Preferences.UserPrefs.ConnectionPrefs.isImportNativeCommunications()) {
            requestSync( context, true);
        }
    }

    public static final void requestSync(Context context, boolean showNotification) {
        // A resource boolean gates all importing. The same extras go to both actions, and the
        // SMS/MMS load is enqueued before the calls load.
        if (BaseApplication.getInstance().getApplicationContext().getResources().getBoolean( R.bool.can_import_native_communications)) {
            Bundle extras = new BundleBuilder().putBoolean("show_notification", showNotification).build();
            BaseIntentService.sendAction( context, ACTION_LOAD_NATIVE_SMS_MMS, extras, NativeCommunicationsSyncService.class);
            BaseIntentService.sendAction( context, ACTION_LOAD_NATIVE_CALLS, extras, NativeCommunicationsSyncService.class);
        }
    }

    /**
     * Unlike requestSync, this is not gated by the import preference or the resource flag.
     */
    public static final void requestDelete( Context context) {
        BaseIntentService.sendAction( context, ACTION_DELETE_NATIVE_COMMUNICATIONS, null, NativeCommunicationsSyncService.class);
    }

    public static final void requestErase( Context context) {
        BaseIntentService.sendAction( context, ACTION_ERASE_NATIVE_COMMUNICATIONS, null, NativeCommunicationsSyncService.class);
    }
}
