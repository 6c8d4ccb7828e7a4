/*
 * Turns native SMS, MMS and call log rows into ConversationItems and keeps ContactLookup in step
 * with them, with one job per intent action. Load jobs read only rows whose _id is above
 * ContactLookup's last id for that type and insert the new items. They then merge all native ids
 * against the known ones and drop items whose native row is gone. Update and delete jobs read
 * pending id pairs from ContactLookup and mark or delete the matching native rows in batches of at
 * most 500 ids. Item type 5 is SMS, 6 is MMS and 7 is a call throughout.
 */
package com.galvidex.textfree.messages;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.text.TextUtils;
import android.util.Pair;

import com.galvidex.common.app.PingerApplication;
import com.galvidex.textfree.R;
import com.galvidex.textfree.app.LimitedTasksIntentService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import core.ActiveCallTracker;
import core.AppLogger2;
import core.AppUtils;
import core.Assert;
import debug.Assertions;
import core.BuildFlags;
import core.ContactLookup;
import core.ConversationCache;
import core.ConversationItem;
import core.CursorUtils;

/**
 * Service that loads, updates and deletes native SMS, MMS and call log entries.
 */
public class NativeCommunicationsSyncService extends LimitedTasksIntentService {

    public NativeCommunicationsSyncService() {
        super(NativeCommunicationsSyncService.class.getSimpleName());
    }
    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);

        AppLogger2.SectionLogger log = new AppLogger2.SectionLogger("NCM");

        // SMS and MMS are collected into one list, so ContactLookup.insertItems runs at most once
        // for both. The deletion checks come after the insert.
        if (ACTION_LOAD_NATIVE_SMS_MMS.equals(intent.getAction())) {
            // When ActiveCallTracker reports the feature as off, nothing is read or changed.
            if (!ActiveCallTracker.getInstance().isEnabled()) {
                return;
            }

            List<ConversationItem> items = new ArrayList<ConversationItem>();

            List<ConversationItem> newSms = loadSmsItems(getApplicationContext());
            items.addAll(newSms);
            log.log("native sms loaded");

            List<ConversationItem> newMms = loadMmsItems(getApplicationContext());
            items.addAll(newMms);
            log.log("native mms loaded");
            if (items.size() > 0) {
                // A missing show-notification extra counts as true.
                ContactLookup.insertItems(items, intent.getBooleanExtra(KEY_EXTRA_SHOW_NOTIFICATION, true));
            }

            log.log("conversation items(sms, mms) inserted, count = " + items.size());

            // Id 0 selects every native inbox and sent text. Only _id is projected because
            // findDeletedIds reads column 0 alone, and findDeletedIds also closes this cursor.
            List<Long> deletedSmsIds = findDeletedIds(queryNativeTexts(getApplicationContext(),
                    new String[]{"_id"}, 0), (byte) 5);

            log.log("read deleted messages, count = " + deletedSmsIds.size());

            List<Long> deletedMmsIds = findDeletedIds(queryNativeMms(getApplicationContext(),
                    new String[]{"_id"}, 0), (byte) 6);

            log.log("read deleted mms, count = " + deletedMmsIds.size());
            if (deletedSmsIds.size() > 0) {
                ContactLookup.removeItems(deletedSmsIds);
            }
            log.log("sms deleted from db");
            if (deletedMmsIds.size() > 0) {
                ContactLookup.removeItems(deletedMmsIds);
            }

            // The sync state is written only when none exists yet. This branch stores 1 and the
            // call branch stores 2, so whichever runs first leaves its value.
            if (!ActiveCallTracker.getInstance().hasSyncState()) {
                ActiveCallTracker.getInstance().setSyncState((byte) 1);
            }
            log.log("mms deleted from db");
        } else if (ACTION_LOAD_NATIVE_CALLS.equals(intent.getAction())) {
            if (!ActiveCallTracker.getInstance().isEnabled()) {
                return;
            }

            // Calls take the same path as texts: new rows are inserted, then items whose call log
            // row has vanished are removed.
            List<ConversationItem> items = loadCallItems(getApplicationContext());
            log.log("native call items loaded");

            if (items.size() > 0) {
                ContactLookup.insertItems(items, intent.getBooleanExtra(KEY_EXTRA_SHOW_NOTIFICATION, true));
            }

            log.log("native call items inserted, count = " + items.size());

            List<Long> deletedCallIds = findDeletedIds(queryCallLog(getApplicationContext(),
                    new String[]{"_id"}, 0), (byte) 7);

            log.log("read deleted calls, count = " + deletedCallIds.size());

            if (deletedCallIds.size() > 0) {
                ContactLookup.removeItems(deletedCallIds);
            }
            if (!ActiveCallTracker.getInstance().hasSyncState()) {
                ActiveCallTracker.getInstance().setSyncState((byte) 2);
            }

            log.log("calls deleted from db");

        } else if (ACTION_CREATE_TILES.equals(intent.getAction())) {
            // The tile count is the grid size; for example, 4 columns by 3 rows asks for 12 tiles.
            // The tracker flag is set after creation returns.
            ContactLookup.createTiles(AppUtils.getTileColumns() * AppUtils.getTileRows());
            ActiveCallTracker.getInstance().setTilesCreated(true);

            log.log("created new tiles");
        } else if (ACTION_DELETE_NATIVE_COMMUNICATIONS.equals(intent.getAction())) {
            // Only the native ids in each pair's second list are deleted, and ContactLookup's
            // items are left as they are. Column 1 of the pending cursor is the native id, as
            // readIdPairs reads it.
            deleteSms(readIdPairs(ContactLookup.queryPendingIds((byte) 5, (byte) 4, false)).second);
            log.log("deleted native texts");
            deleteMms(readIdPairs(ContactLookup.queryPendingIds((byte) 6, (byte) 4, false)).second);
            log.log("deleted native mms");
            deleteCalls(readIdPairs(ContactLookup.queryPendingIds((byte) 7, (byte) 4, false)).second);
            log.log("deleted native calls");
        } else if (ACTION_UPDATE_NATIVE_COMMUNICATIONS.equals(intent.getAction())) {
            // Native rows are marked read type by type while their item ids collect in ids, so all
            // three types share one updateItems call at the end.
            List<Long> ids = new ArrayList<Long>();
            Pair<List<Long>, List<Long>> idSet = null;

            idSet = readIdPairs(ContactLookup.queryPendingIds((byte) 5, (byte) 2, false));
            markSmsRead(idSet.second);
            ids.addAll(idSet.first);
            log.log("updated native texts");

            idSet = readIdPairs(ContactLookup.queryPendingIds((byte) 6, (byte) 2, false));
            markMmsRead(idSet.second);
            ids.addAll(idSet.first);
            log.log("updated native mms");

            idSet = readIdPairs(ContactLookup.queryPendingIds((byte) 7, (byte) 2, false));
            markCallsRead(idSet.second);
            ids.addAll(idSet.first);
            log.log("updated native calls");

            if (ids.size() > 0) {
                // Skipped when no type had pending updates.
                ContactLookup.updateItems(ids, (byte) 1);
            }
            log.log("updated conversation items");
        } else if (ACTION_ERASE_NATIVE_COMMUNICATIONS.equals(intent.getAction())) {
            // Only ContactLookup's data is cleared; the native providers are not touched.
            ContactLookup.clearAll();
        }
    }

    /**
     * Walks the native ids (ascending) alongside the known items of the given type and
     * collects the ids of known items whose native entry no longer exists.
     */
    private List<Long> findDeletedIds(Cursor cur, byte type) {
        List<Long> ids = new ArrayList<Long>();
        Cursor cur2 = null;
        try {
            // A null native cursor yields an empty list without querying the known ids.
            if (cur != null) {
                cur2 = ContactLookup.queryKnownIds(type);

                long mId = 0;
                long nId = 0;

                boolean mValid = cur.moveToFirst();
                boolean nValid = cur2.moveToFirst();

                // The loop ends when the known ids run out. Once the native cursor is exhausted,
                // nId becomes Long.MAX_VALUE, so every remaining known item is reported as
                // deleted. The merge only holds if both cursors are in ascending native-id order.
                while (nValid) {
                    nId = (mValid) ? cur.getLong(0) : Long.MAX_VALUE;
                    // column 1 holds the native id, column 0 the item id
                    mId = (nValid) ? cur2.getLong(1) : 0;

                    // Example: native ids [3, 5, 9] and known ids [3, 4, 9]. 3 matches, so both
                    // advance. 5 > 4, so the item for 4 is collected. 5 < 9 advances the native
                    // cursor, and then 9 matches. The result holds one item id.
                    if (nId == mId) {
                        nValid = cur2.moveToNext();
                        mValid = cur.moveToNext();
                    } else if (nId > mId) {
                        ids.add(cur2.getLong(0));
                        nValid = cur2.moveToNext();
                    } else {
                        mValid = cur.moveToNext();
                    }
                }
            }
        } finally {
            // Both cursors are closed even when a read throws.
            CursorUtils.close(cur2);
            CursorUtils.close(cur);
        }
        return ids;
    }

    private List<ConversationItem> loadCallItems(Context context) {
        // Only call rows with an _id above the last known call id are read, so a repeated load
        // adds only new calls.
        long id = ContactLookup.getLastId((byte) 7);
        List<ConversationItem> items = new ArrayList<ConversationItem>();
        Cursor cursor = null;

        try {
            cursor = queryCallLogSince(context, id);
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    byte type = (byte) cursor.getInt(CallProjection.COLUMN_CALL_TYPE);
                    Pair<String, Byte> address = parseAddress(cursor.getString(CallProjection.COLUMN_NUMBER));
                    long reference = cursor.getInt(CallProjection.COLUMN_ID);

                    // Rows with a blank number are skipped, as are calls to or from the device's
                    // own number.
                    if (address == null || AppUtils.isSameNumber(AppUtils.getLocalNumber(), address.first)) {
                        continue;
                    }

                    boolean isAnswered = true;
                    int direction = 0;

                    // Incoming and missed calls both get direction 1 and differ only in
                    // isAnswered, while outgoing calls get direction 2. queryCallLog filters out
                    // other types, so the default case would leave direction 0.
                    switch (type) {
                        case CallLog.Calls.INCOMING_TYPE:
                            direction = 1;
                            isAnswered = true;
                            break;
                        case CallLog.Calls.OUTGOING_TYPE:
                            direction = 2;
                            break;
                        case CallLog.Calls.MISSED_TYPE:
                            direction = 1;
                            isAnswered = false;
                            break;
                        default:
                            Assert.failIf(BuildFlags.DEBUG,
                                    "The default call type should not be used when creating a new ConversationItem");
                            break;
                    }

                    // Call items carry no body, status 3 and the call's duration, with the parsed
                    // address type last.
                    items.add(new ConversationItem(address.first, (byte) 7,
                            reference, (byte) direction,
                            null, (byte) 1, cursor.getLong(CallProjection.COLUMN_DATE),
                            cursor.getLong(CallProjection.COLUMN_DURATION), isAnswered, (byte) 3, address.second));
                }
            }
        } finally {
            CursorUtils.close(cursor);
        }

        return items;
    }

    private List<ConversationItem> loadSmsItems(Context context) {
        long id = ContactLookup.getLastId((byte) 5);
        List<ConversationItem> items = new ArrayList<ConversationItem>();
        Cursor cursor = null;

        try {
            cursor = querySmsSince(context, id);
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    // The SMS type column is stored directly as the direction, and the query
                    // limits it to 1 and 2.
                    byte direction = (byte) cursor.getInt(SmsProjection.COLUMN_TYPE);
                    Pair<String, Byte> address = parseAddress(cursor.getString(SmsProjection.COLUMN_ADDRESS));
                    long reference = cursor.getInt(SmsProjection.COLUMN_ID);

                    if (address == null) {
                        continue;
                    }
                    // Sent texts (2) get status 3. Received texts get 5 when unread and 3 when
                    // read; for example, an unread inbox text gives 5.
                    int status = direction == 2 ? 3
                            : (cursor.getInt(SmsProjection.COLUMN_READ) == 0) ? 5
                            : 3;

                    items.add(new ConversationItem(address.first, (byte) 5,
                            reference, direction, CursorUtils.getOptionalString(cursor, SmsProjection.COLUMN_BODY),
                            (byte) 1, cursor.getLong(SmsProjection.COLUMN_DATE), 0, false,
                            (byte) status, address.second));
                }
            }
        } finally {
            CursorUtils.close(cursor);
        }

        return items;
    }

    private List<ConversationItem> loadMmsItems(Context context) {
        long id = ContactLookup.getLastId((byte) 6);
        List<ConversationItem> items = new ArrayList<ConversationItem>();
        // addresses already resolved, keyed by thread id
        ConversationCache contactCache = new ConversationCache<>();
        Cursor cursor = null;

        try {
            cursor = queryMmsSince(context, id);
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    Pair<String, Byte> address = null;
                    byte direction = (byte) cursor.getInt(MmsProjection.COLUMN_MESSAGE_BOX);
                    long threadId = cursor.getLong(MmsProjection.COLUMN_THREAD_ID);
                    long reference = cursor.getInt(MmsProjection.COLUMN_ID);

                    // Only boxes 1 and 2 become items; other rows are skipped.
                    if (direction != 1 && direction != 2) {
                        continue;
                    }

                    // Messages in one thread reuse the first address parsed for that thread. A
                    // thread whose address can't be parsed is not cached, so each of its messages
                    // repeats the lookup and is skipped.
                    if (contactCache.count(threadId) > 0) {
                        address = (Pair<String, Byte>) contactCache.get(threadId);
                    } else {

                        // getMmsAddress looks up a sent MMS by its recipient and a received one by
                        // its sender.
                        String addrText = getMmsAddress(context, reference, direction);

                        address = parseAddress(addrText);
                        if (address != null) {
                            contactCache.put(threadId, address);
                        } else {
                            continue;
                        }
                    }

                    int status = direction == 2 ? 3
                            : (cursor.getInt(MmsProjection.COLUMN_READ) == 0) ? 5
                            : 3;

                    // MMS dates are stored in seconds, so multiplying by 1000 gives milliseconds
                    // like the SMS and call dates. The body is the carrier placeholder text, not
                    // the message content.
                    items.add(new ConversationItem(address.first, (byte) 6,
                            reference, direction, getCarrierMmsText(context, direction),
                            (byte) 1, cursor.getLong(MmsProjection.COLUMN_DATE) * 1000L, 0, false,
                            (byte) status, address.second));
                }
            }
        } finally {
            CursorUtils.close(cursor);
        }

        return items;
    }


    public static String getMmsAddress(Context context, long reference, int direction) {
        String addrText = null;
        // Each MMS has its own address table under its message id.
        Uri addrUri = Uri.parse("content://mms/" + reference + "/addr");
        Cursor addresses = null;

        try {
            // 151 and 137 are the PDU address types TO and FROM
            addresses = context.getContentResolver().query(addrUri, new String[]{
                            "address"},
                    "type = ?", new String[]{
                            String.valueOf((direction == 2) ? 151
                                    : 137)}, null);
            if (addresses != null) {
                // Only the first matching address row is used. Null is returned when the cursor is
                // null or empty.
                if (addresses.moveToNext()) {
                    addrText = addresses.getString(addresses.getColumnIndex("address"));
                }
            }
        } finally {
            CursorUtils.close(addresses);
        }

        return addrText;
    }

    /**
     * Scans every MMS in provider order and returns the id of the first thread whose first-seen
     * message has an address found in destinations. Returns -1 when there is none.
     */
    public static int findMmsThreadId(Context context, List<String> destinations) {
        Uri uri = Uri.parse("content://mms/");
        Cursor cursor = null;

        try {
            cursor = PingerApplication.getInstance().getContentResolver().query(uri, new String[]{"_id", "thread_id", "msg_box"}, null, null, null);
            HashMap<Integer, Integer> threadIdToMsgId = new HashMap<Integer, Integer>();

            if (cursor != null) {
                int threadIdColumn = cursor.getColumnIndex("thread_id");
                int msgIdColumn = cursor.getColumnIndex("_id");
                int msgBoxColumn = cursor.getColumnIndex("msg_box");

                while (cursor.moveToNext()) {
                    int threadId = cursor.getInt(threadIdColumn);
                    // Each thread is judged only by the first of its messages that the cursor
                    // returns; later messages in that thread are skipped.
                    if (!threadIdToMsgId.containsKey(threadId)) {
                        int msgId = cursor.getInt(msgIdColumn);
                        int msgBox = cursor.getInt(msgBoxColumn);
                        threadIdToMsgId.put(threadId, msgId);

                        // msg_box is passed as the direction, so box 2 reads the recipient and any
                        // other box reads the sender.
                        String addrText = getMmsAddress(context, msgId, msgBox);

                        // Matching is an exact string comparison, with no trimming or number
                        // formatting.
                        if (destinations.contains(addrText)) {
                            return threadId;
                        }

                    }
                }
            }

            return -1;
        } finally {
            CursorUtils.close(cursor);
        }
    }

    private String getCarrierMmsText(Context context, byte direction) {
        // Sent and received MMS use different format strings, and each is filled with the carrier
        // name and the native link string.
        return String.format(
                (direction == 2) ? context.getString(R.string.carrier_mms_sent_text)
                        : context.getString(R.string.carrier_mms_received_text), AppUtils.getCarrierName(),
                context.getString(R.string.carrier_mms_native_link));
    }

    /**
     * Parses an address returned by a provider.
     *
     * @param address - Address returned from provider
     * @return - null for an empty address, else a Pair of the address and its type
     *           (1 for a phone number, 4 otherwise)
     */
    private Pair<String, Byte> parseAddress(String address) {
        int type = 4;

        // Trimming first means an address made only of spaces counts as empty and returns null.
        if (address != null) {
            address = address.trim();
        }

        if (TextUtils.isEmpty(address)) {
            return null;
        } else if (AppUtils.isPhoneNumber(address)) {
            type = 1;
            address = AppUtils.formatNumber(address, false);
        }

        return Pair.create(address, (byte) type);
    }

    private Cursor queryCallLogSince(Context context, long id) {
        return queryCallLog(context, CallProjection.columns, id);
    }

    private Cursor queryCallLog(Context context, String[] projection, long id) {
        Assertions.check(BuildFlags.DEBUG && id >= 0, "id cannot be less than 0: " + id);

        // Only incoming, outgoing and missed call types pass, so loadCallItems never sees other
        // types.
        String[] selectionArgs = {String.valueOf(id), String.valueOf(CallLog.Calls.INCOMING_TYPE),
                String.valueOf(CallLog.Calls.OUTGOING_TYPE), String.valueOf(CallLog.Calls.MISSED_TYPE)};

        // findDeletedIds' merge depends on this ascending _id order.
        return context.getContentResolver().query(CallLog.Calls.CONTENT_URI, projection,
                "_id > ? AND type IN (?, ?, ?)", selectionArgs, "_id ASC ");
    }

    private Cursor queryMmsSince(Context context, long id) {
        return queryNativeMms(context, MmsProjection.columns, id);
    }

    private Cursor querySmsSince(Context context, long id) {
        return queryNativeTexts(context, SmsProjection.columns, id);
    }

    private Pair<List<Long>, List<Long>> readIdPairs(Cursor cur) {
        try {
            List<Long> ids = new ArrayList<Long>();
            List<Long> referenceIds = new ArrayList<Long>();

            // Column 0 goes to the first list and column 1 to the second. The cursor is closed
            // even when a read throws.
            while (cur.moveToNext()) {
                ids.add(cur.getLong(0));
                referenceIds.add(cur.getLong(1));
            }

            return Pair.create(ids, referenceIds);
        } finally {
            CursorUtils.close(cur);
        }

    }

    private Cursor queryNativeTexts(Context context, String[] projection, long id) {
        Uri uri = Uri.parse("content://sms/");
        // Types 1 and 2 are the Telephony inbox and sent boxes; other boxes are left out. The
        // ascending order serves findDeletedIds.
        String[] selectionArgs = {String.valueOf(1),
                String.valueOf(2), String.valueOf(id)};

        return context.getContentResolver().query(uri, projection, "((type = ?) OR (type = ?)) AND _id > ?",
                selectionArgs, "_id ASC");
    }

    private Cursor queryNativeMms(Context context, String[] projection, long id) {
        Uri uri = Uri.parse("content://mms/");
        String[] selectionArgs = {String.valueOf(1),
                String.valueOf(2), String.valueOf(id)};

        // Applies the same inbox and sent filter as for texts, here on msg_box.
        return context.getContentResolver().query(uri, projection, "((msg_box = ?) OR (msg_box = ?)) AND _id > ?",
                selectionArgs, "_id ASC");
    }

    protected boolean deleteSms(List<Long> messageIds) {
        return deleteByIds(getApplicationContext(), Uri.parse("content://sms/"), messageIds, "SMS(s)");
    }

    protected boolean deleteMms(List<Long> messageIds) {
        return deleteByIds(getApplicationContext(), Uri.parse("content://mms/"), messageIds, "MMS(s)");
    }

    protected boolean deleteCalls(List<Long> messageIds) {
        return deleteByIds(getApplicationContext(), CallLog.Calls.CONTENT_URI, messageIds, "Call(s)");
    }

    private boolean deleteByIds(Context context, Uri uri, List<Long> messageIds, String addition) {
        boolean result = false;
        // An empty list returns false without touching the provider.
        if (messageIds.size() > 0) {
            Collection<String> selections = buildIdSelections(messageIds);

            int deletedCount = 0;
            for (String idSelection : selections) {
                // Counts are summed across batches only for the log line. True is returned
                // whenever ids were given, even if nothing was deleted.
                deletedCount += context.getContentResolver().delete(uri, idSelection, null);
            }

            AppLogger2.getInstance().log(Level.INFO, "Deleted " + deletedCount + " " + addition);
            result = true;
        }
        return result;
    }

    private Collection<String> buildIdSelections(List<Long> ids) {
        // Ids are split into batches of 500. For example, 1201 ids give three selections, covering
        // indexes 0-499, 500-999 and 1000-1200.
        int maxArgsCount = 500;
        List<String> results = new ArrayList<String>();

        for (int startIndex = 0; startIndex < ids.size();) {
            int stopIndex = startIndex + maxArgsCount;
            if (stopIndex > ids.size()) {
                stopIndex = ids.size();
            }
            results.add(buildIdSelection(ids, startIndex, stopIndex));
            startIndex += maxArgsCount;
        }

        return results;
    }

    private String buildIdSelection(List<Long> ids, int startIndex, int stopIndex) {
        String idSelection = "_id IN (";
        for (int i = startIndex; i < stopIndex; i++) {
            // Builds text such as _id IN (4, 7, 9), closing the parenthesis after the last id in
            // the range.
            idSelection += (ids.get(i) + (i != stopIndex - 1 ? ", " : ")"));
        }

        return idSelection;
    }

    /**
     * Mark matched sms as read
     *
     * @param smsIds - ids to mark
     */
    public void markSmsRead(List<Long> smsIds) {
        // Sets read to 1, with one update per 500-id batch. An empty list does nothing.
        if (smsIds.size() > 0) {
            Uri uri = Uri.parse("content://sms/");
            ContentValues markRead = new ContentValues();
            markRead.put("read", 1);

            for (String idSelection : buildIdSelections(smsIds)) {
                getContentResolver().update(uri, markRead, idSelection, null);
            }
        }
    }

    /**
     * Mark matched mms as read
     *
     * @param mmsIds - ids to mark
     */
    public void markMmsRead(List<Long> mmsIds) {
        // Same batching as for texts, applied to the MMS provider.
        if (mmsIds.size() > 0) {
            Uri uri = Uri.parse("content://mms/");
            ContentValues markRead = new ContentValues();
            markRead.put("read", 1);

            for (String idSelection : buildIdSelections(mmsIds)) {
                getContentResolver().update(uri, markRead, idSelection, null);
            }
        }
    }

    /**
     * Mark matched calls as no longer new
     *
     * @param callIds - ids to mark
     */
    public void markCallsRead(List<Long> callIds) {
        if (callIds.size() > 0) {
            Uri uri = CallLog.Calls.CONTENT_URI;
            ContentValues markRead = new ContentValues();
            // Clearing the NEW flag is what marks a call as seen.
            markRead.put(CallLog.Calls.NEW, 0);

            for (String idSelection : buildIdSelections(callIds)) {
                getContentResolver().update(uri, markRead, idSelection, null);
            }
        }
    }

    interface CallProjection {

        /**
         * The column order must match the COLUMN_ constants below, because rows are read by index.
         */
        String[] columns = {CallLog.Calls._ID,
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.DURATION,};

        int COLUMN_ID = 0; // _id

        int COLUMN_NUMBER = 1; // number

        int COLUMN_CALL_TYPE = 2; // type

        int COLUMN_DATE = 3; // date

        int COLUMN_DURATION = 4; // duration
    }

    interface MmsProjection {

        /**
         * Keep this order in step with the index constants, since loadMmsItems reads by position.
         */
        String[] columns = {
                "_id",
                "date",
                "read",
                "msg_box",
                "thread_id",};

        int COLUMN_ID = 0; // _id

        int COLUMN_DATE = 1; // date

        int COLUMN_READ = 2; // read

        int COLUMN_MESSAGE_BOX = 3; // msg_box

        int COLUMN_THREAD_ID = 4; // thread_id

    }

    interface SmsProjection {

        /**
         * Keep this order in step with the index constants, since loadSmsItems reads by position.
         */
        String[] columns = {"_id",
                "address", "date",
                "body",
                "read",
                "type",};

        int COLUMN_ID = 0; // _id

        int COLUMN_ADDRESS = 1; // address

        int COLUMN_DATE = 2; // date

        int COLUMN_BODY = 3; // body

        int COLUMN_READ = 4; // read

        int COLUMN_TYPE = 5; // type

    }

    private static final String ACTION_LOAD_NATIVE_CALLS = "load_native_calls";
    private static final String ACTION_LOAD_NATIVE_SMS_MMS = "load_native_sms_mms";
    private static final String ACTION_CREATE_TILES = "create_tiles";
    private static final String ACTION_DELETE_NATIVE_COMMUNICATIONS = "delete_native_communications";
    private static final String ACTION_UPDATE_NATIVE_COMMUNICATIONS = "update_native_communications";
    private static final String ACTION_ERASE_NATIVE_COMMUNICATIONS = "erase_native_communications";
    /**
     * The start methods write this key and onHandleIntent reads it.
     */
    private static final String KEY_EXTRA_SHOW_NOTIFICATION = "show_notificaiton";

    /**
     * Starts this service to load native SMS, MMS and calls, with notifications shown.
     */
    public static final void startLoadNativeCommunications(Context context) {
        startLoadNativeCommunicationsWithNotice(context, true);
    }

    public static final void startLoadNativeCommunicationsWithNotice(Context context, boolean showNotification) {
        Intent cBaseIntent = new Intent(context, NativeCommunicationsSyncService.class);
        // Both intents share these extras. Each one is started as its own service request with its
        // own action.
        cBaseIntent.putExtra("task_limit", 1);
        cBaseIntent.putExtra(KEY_EXTRA_SHOW_NOTIFICATION, showNotification);
        context.startService(new Intent(cBaseIntent).setAction(ACTION_LOAD_NATIVE_SMS_MMS));
        context.startService(new Intent(cBaseIntent).setAction(ACTION_LOAD_NATIVE_CALLS));
    }

    public static final void startCreateTiles(Context context) {
        Intent cIntent = new Intent(context, NativeCommunicationsSyncService.class);
        cIntent.setAction(ACTION_CREATE_TILES);
        cIntent.putExtra("task_limit", 1);
        context.startService(cIntent);
    }

    public static final void startDeleteNativeCommunications(Context context) {
        Intent cIntent = new Intent(context, NativeCommunicationsSyncService.class);
        cIntent.setAction(ACTION_DELETE_NATIVE_COMMUNICATIONS);
        cIntent.putExtra("task_limit", 1);
        context.startService(cIntent);
    }

    public static final void startUpdateNativeCommunications(Context context) {
        Intent cIntent = new Intent(context, NativeCommunicationsSyncService.class);
        cIntent.setAction(ACTION_UPDATE_NATIVE_COMMUNICATIONS);
        cIntent.putExtra("task_limit", 1);
        context.startService(cIntent);
    }

    public static final void startEraseNativeCommunications(Context context) {
        Intent cIntent = new Intent(context, NativeCommunicationsSyncService.class);
        cIntent.setAction(ACTION_ERASE_NATIVE_COMMUNICATIONS);
        cIntent.putExtra("task_limit", 1);
        context.startService(cIntent);
    }
}
