/*
 * Opens, creates and upgrades the app's SQLite database of conversations, contacts, groups and
 * threads. Its file name depends on the build's app type, and the injected constructor sets the
 * schema version to 33. onCreate builds tables, indexes, triggers and the inbox and addressing
 * views from the column enums. onUpgrade enters a fall-through chain of version steps at the
 * stored version, then always drops and recreates the views. Several steps rebuild a table by
 * copying the current enum's columns into a backup table, dropping the original and renaming the
 * backup. ContactDbQueries holds the cursor and update helpers those steps share.
 */
package com.galvidex.textfree.call.db.textfree;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.galvidex.base.util.CrashlyticsLogger;
import com.galvidex.common.app.PingerApplication;
import com.galvidex.common.logger.LogAggregator;
import com.galvidex.common.logger.PingerLogger;
import com.galvidex.common.store.preferences.ApplicationPreferences;
import com.galvidex.permissions.PermissionChecker;
import com.galvidex.textfree.call.analytics.AnalyticsWrapper;
import com.galvidex.textfree.call.app.BuildManager;
import com.galvidex.textfree.call.app.TFApplication;
import com.galvidex.textfree.call.beans.ConversationItemBean;
import com.galvidex.textfree.call.contacts.ContactSyncHandler;
import com.galvidex.textfree.call.contacts.PhoneContactColumns;
import com.galvidex.textfree.call.db.base.BaseDbOpenHelper;
import com.galvidex.textfree.call.util.coredb.CoreDbHandler;
import com.galvidex.textfree.call.util.coredb.CursorController;
import com.galvidex.textfree.call.util.coredb.SqlStatementGenerator;
import com.galvidex.textfree.call.util.group.GroupUtils;
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper;
import com.galvidex.textfree.call.util.helpers.PingerStringUtils;
import com.galvidex.utilities.phonenumber.PhoneNumberNormalizer;
import com.galvidex.utilities.phonenumber.PhoneNumberValidator;
import com.galvidex.utilities.validation.ValidationUtils;

import conversations.ScopeProvider;
import tracking.LoginSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.logging.Level;

import javax.inject.Inject;

public class TextfreeDbOpenHelper extends BaseDbOpenHelper {
    /**
     * Static, so getCurrentDatabaseName can read it without an instance. Each construction
     * overwrites it, so the most recently built helper's name wins, and it stays null until the
     * first helper exists.
     */
    private static String databaseName;
    private ScopeProvider conversationSender;
    private ContactSyncHandler contactSyncHandler;
    private final ApplicationPreferences preferences;
    private PermissionChecker permissionChecker;
    private CrashlyticsLogger crashlyticsLogger;
    private PhoneNumberHelper phoneNumberHelper;
    private PhoneNumberNormalizer phoneNumberNormalizer;
    private PhoneNumberValidator phoneNumberValidator;
    private PingerStringUtils pingerStringUtils;
    private ValidationUtils validationUtils;
    private CursorController cursorController;
    private SqlStatementGenerator sqlStatementGenerator;
    private GroupUtils groupUtils;
    private LogAggregator logAggregator;
    private AnalyticsWrapper analyticsWrapper;

    /**
     * Fixes the version at 33 and uses "tfa" as the file name for the TFA app type and "textfree"
     * for any other, then delegates. Raising the version here is what makes onUpgrade run on
     * existing installs, and the old version then needs its own case in the onUpgrade switch.
     */
    @Inject
    public TextfreeDbOpenHelper(
            final Context context,
            ScopeProvider conversationSender,
            ContactSyncHandler contactSyncHandler,
            ApplicationPreferences preferences,
            final BuildManager buildManager,
            final CoreDbHandler coreDbHandler,
            final PhoneNumberHelper phoneNumberHelper,
            final PhoneNumberNormalizer phoneNumberNormalizer,
            final PhoneNumberValidator phoneNumberValidator,
            final PingerStringUtils pingerStringUtils,
            final ValidationUtils validationUtils,
            CursorController cursorController,
            final SqlStatementGenerator sqlStatementGenerator,
            final GroupUtils groupUtils,
            PermissionChecker permissionChecker,
            CrashlyticsLogger crashlyticsLogger,
            LogAggregator logAggregator,
            AnalyticsWrapper analyticsWrapper,
            TextfreeDatabaseErrorHandler dbErrorHandler) {
        this(context,
                33,
                buildManager.getAppType() == BuildManager.AppType.TFA ? "tfa" : "textfree",
                conversationSender,
                contactSyncHandler,
                preferences,
                permissionChecker,
                crashlyticsLogger,
                coreDbHandler,
                phoneNumberHelper,
                phoneNumberNormalizer,
                phoneNumberValidator,
                pingerStringUtils,
                validationUtils,
                cursorController,
                sqlStatementGenerator,
                groupUtils,
                logAggregator,
                analyticsWrapper,
                dbErrorHandler);
    }

    public TextfreeDbOpenHelper(final Context context, int databaseVersion, String databaseName,
            ScopeProvider conversationSender,
            ContactSyncHandler contactSyncHandler,
            ApplicationPreferences preferences,
            PermissionChecker permissionChecker,
            CrashlyticsLogger crashlyticsLogger,
            CoreDbHandler coreDbHandler,
            final PhoneNumberHelper phoneNumberHelper,
            final PhoneNumberNormalizer phoneNumberNormalizer,
            final PhoneNumberValidator phoneNumberValidator,
            final PingerStringUtils pingerStringUtils,
            final ValidationUtils validationUtils,
            final CursorController cursorController,
            final SqlStatementGenerator sqlStatementGenerator,
            final GroupUtils groupUtils,
            final LogAggregator logAggregator,
            final AnalyticsWrapper analyticsWrapper,
            TextfreeDatabaseErrorHandler textfreeDatabaseErrorHandler) {
        super(context, databaseName, null, databaseVersion, coreDbHandler, textfreeDatabaseErrorHandler);
        // Set after the superclass has received the same name, so getCurrentDatabaseName reports
        // the file this helper opens.
        TextfreeDbOpenHelper.databaseName = databaseName;
        this.conversationSender = conversationSender;
        this.contactSyncHandler = contactSyncHandler;
        this.preferences = preferences;
        this.permissionChecker = permissionChecker;
        this.crashlyticsLogger = crashlyticsLogger;
        this.phoneNumberHelper = phoneNumberHelper;
        this.phoneNumberNormalizer = phoneNumberNormalizer;
        this.phoneNumberValidator = phoneNumberValidator;
        this.pingerStringUtils = pingerStringUtils;
        this.validationUtils = validationUtils;
        this.cursorController = cursorController;
        this.sqlStatementGenerator = sqlStatementGenerator;
        this.groupUtils = groupUtils;
        this.logAggregator = logAggregator;
        this.analyticsWrapper = analyticsWrapper;
    }

    /**
     * Runs SELECT COUNT(*) on conversation_item and returns the single value. A null cursor or an
     * empty result gives 0. The count only feeds the duration log of the call_id migration.
     */
    private int countConversationItems(final SQLiteDatabase db) {
        final Cursor cursor =
                db.query("conversation_item", new String[]{"COUNT(*)"}, null, null, null, null, null);
        try {
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return cursor.getInt(0);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Returns null until a helper has been constructed.
     */
    public static String getCurrentDatabaseName() {
        return databaseName;
    }

    // Reads the conversation items stored in the legacy schema.
    private List<ConversationItemBean> readConversationItems(final SQLiteDatabase db) {
        final List<ConversationItemBean> conversationItems = new ArrayList<>();
        // Legacy media_objects may lack user_path. The flag both trims the projection below and
        // guards the read of position 15 in the row loop.
        final boolean columnAdded = hasUserPathColumn(db);
        // Two computed columns come before the projection. address takes sender_id when direction
        // equals the first bound value ("1"), otherwise recipient_name. url takes the item's own
        // url when method equals the second bound value ("4"), otherwise the joined media url.
        // These two columns sit at positions 0 and 1, so every projection entry is read two
        // positions later.
        String query = "SELECT " +
                "(CASE WHEN " +
                "conversation_items.direction" +
                " = ? THEN " +
                "conversation_items.sender_id" +
                " ELSE " +
                "conversation_items.recipient_name" +
                " END) AS " + "address" +
                ", (CASE WHEN " +
                "conversation_items.method" +
                " = ? THEN " +
                "conversation_items.url" +
                " ELSE " +
                "media_objects.url" +
                " END) AS " + "url" + ", ";

        // Leaves out the projection's final entry when user_path is absent, so the SELECT never
        // names a column the table doesn't have.
        if (!columnAdded) {
            final String[] projection = ConversationQueryColumns.PROJECTION;
            query += TextUtils.join(", ", Arrays.copyOfRange(projection, 0, projection.length - 1));
        } else {
            query += TextUtils.join(", ", ConversationQueryColumns.PROJECTION);
        }

        // Media rows are matched by concatenating external_id and method, so external_id "abc"
        // with method 3 joins message_id "abc3". The left outer join keeps items without media,
        // whose media url is then NULL. The third bound value limits the read to items whose
        // method is at most 4.
        query += " FROM " + "conversation_items" + " LEFT OUTER JOIN " + "media_objects" + " ON "
                + "conversation_items.external_id" + " || "
                + "conversation_items.method" + " = "
                + "media_objects" + "." + "message_id" + " WHERE " + "conversation_items.method" + " <= ?";

        final Cursor cursor = db.rawQuery(query, new String[]{
                String.valueOf(1),
                String.valueOf(4),
                "4"});
        try {
            while (cursor.moveToNext()) {
                final int lastDirection = cursor.getInt(4);
                String generatedName = cursor.getString(3);
                final int deliveryState = cursor.getInt(13);
                // Legacy methods are stored as exponents and become flag values here: a stored 3
                // gives 2^3 = 8, and a stored 0 gives 1.
                final int method = (int) Math.pow(2.0, cursor.getInt(9));
                final String contactAddress = cursor.getString(0);
                // Classifies the address as 1 for a valid phone number, 2 when validationUtils
                // accepts it, and 4 otherwise. The same byte is used to normalize the address and
                // is also stored as the bean's address type.
                final int addressType;
                if (phoneNumberValidator.isValid(contactAddress)) {
                    addressType = 1;
                } else if (validationUtils.isValid(contactAddress)) {
                    addressType = 2;
                } else {
                    addressType = 4;
                }
                String userPath = cursor.getString(1);
                if (TextUtils.isEmpty(userPath) && columnAdded) {
                    if (TextUtils.isEmpty(cursor.getString(15))) {
                        userPath = null;
                    } else {
                        userPath = "file://" + cursor.getString(15);
                    }
                }
                // legacy item types are bit flags; convert them to the sequential values of the new schema
                int itemType = (int) (Math.log(cursor.getInt(2)) / Math.log(2.0));
                // Worked values: flag 1 gives log2 0 and maps to 1, flag 2 gives 1 and maps to 3,
                // and flag 8 gives 3 and maps to 5. The cast truncates, so a non-power such as 6
                // (log2 ≈ 2.58) is treated like 4.
                if (itemType == 0) {
                    itemType = 1;
                } else {
                    itemType += 2;
                }
                // Only status 1 is remapped. An item in direction 1 becomes 5, one whose generated
                // name is non-empty and lacks "GEN" becomes 2, one whose delivery state is -1
                // stays 1, and any other becomes 4. All other statuses carry over unchanged.
                int messageStatus = cursor.getInt(8);
                if (messageStatus != 1) {
                    if (messageStatus == 4 && lastDirection == 2) {
                        messageStatus = 4;
                    }
                } else if (lastDirection == 1) {
                    messageStatus = 5;
                } else if (!TextUtils.isEmpty(generatedName) && !generatedName.contains("GEN")) {
                    messageStatus = 2;
                } else if (deliveryState == -1) {
                    messageStatus = 1;
                } else {
                    messageStatus = 4;
                }
                // The bean takes the normalized address, the raw values at positions 3, 5, 10 and
                // 11, and the derived bytes. Position 12 is stored as a boolean that is true only
                // for the value 1.
                final ConversationItemBean conversationItem = new ConversationItemBean(
                        phoneNumberHelper.normalizeAddress(contactAddress, (byte) addressType),
                        (byte) itemType,
                        cursor.getString(3),
                        (byte) lastDirection,
                        cursor.getString(5),
                        (byte) method,
                        cursor.getLong(10),
                        cursor.getLong(11),
                        cursor.getInt(12) == 1,
                        (byte) messageStatus,
                        (byte) addressType
                );
                conversationItem.setMediaUrl(userPath);
                // Message type is log2 of the legacy flag plus one: 1 → 1, 2 → 2, 4 → 3, 8 → 4.
                conversationItem.setMessageType((byte) (int) (Math.log(cursor.getInt(7)) / Math.log(2.0) + 1.0));
                conversationItems.add(conversationItem);
            }
        } finally {
            // Closes the cursor even when a row conversion throws partway through the loop.
            cursor.close();
        }
        return conversationItems;
    }

    /**
     * Adds the column before creating the trigger that writes it, so the trigger never fires
     * against a table without that column.
     */
    private void addLastModifiedTimeColumn(final SQLiteDatabase db) {
        addColumn(db, "contact_address", ContactAddressColumn.LAST_MODIFIED_TIME.getColumnName(), ContactAddressColumn.LAST_MODIFIED_TIME.getColumnType());
        createLastModifiedTrigger(db);
    }

    private boolean hasUserPathColumn(final SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            final String query = "PRAGMA table_info("
                    + "media_objects" + ")";

            cursor = db.rawQuery(query, null);
            while (cursor.moveToNext()) {
                if ("user_path".equals(cursor.getString(1))) {
                    return true;
                }
            }
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Both views select BLOCKED_STATUS, so this column must exist before onUpgrade recreates them.
     */
    private void addBlockedStatusColumn(final SQLiteDatabase db) {
        addColumn(db, "contact_address", ContactAddressColumn.BLOCKED_STATUS.getColumnName(), ContactAddressColumn.BLOCKED_STATUS.getColumnType());
    }

    private void migrateSalesforceContacts(final SQLiteDatabase db) {
        /*
         * 1) checks if salesforce_id column exists in the table, if - yes then
         * 2) removes all contacts created by Salesforce from contact_address, i.e. those with a null native_contact_id and a salesforce_id.
         * 3) renames contact_address table to contact_addressold.
         * 4) creates a new contact_address table from the current columns.
         * 5) copies the records to the new contact_address table.
         * 6) drops the old table contact_addressold.
         */
        // checks is salesforce column exist in older schema
        if (coreDbHandler.columnExists(db, "contact_address", "salesforce_id")) {
            db.execSQL(sqlStatementGenerator.dropIndexStatement("conversation_item", "salesforce_id"));
            // finds all contacts created by Salesforce and remove them from contact_address table
            final String where = ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName() + " IS NULL AND " + "salesforce_id" + " IS NOT NULL";
            // Only rows without a native contact id are removed. Contacts that came from the phone
            // survive even if they also carry a salesforce_id.
            int deleted = db.delete("contact_address", where, null);
            PingerLogger.getInstance().debug("Deleted " + deleted + " Salesforce contacts");
            db.beginTransaction();
            try {
                // The renamed table stays available as the copy source. SQLite carries a table's
                // triggers along on rename and removes them when the table is dropped, so the
                // last-modified trigger has to be created again afterwards on the new table.
                db.execSQL("ALTER TABLE contact_address RENAME TO " + "contact_addressold");
                db.execSQL(sqlStatementGenerator.createTableStatement("contact_address", ContactAddressColumn.values()));
                final String insertQuery = getExcludeSalesforceColumnsQuery();
                db.execSQL(insertQuery);
                // drop old contact_address named as contact_addressold
                dropTable(db, "contact_addressold");
                createLastModifiedTrigger(db);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    // copies every column except the first one from the old table
    private String getExcludeSalesforceColumnsQuery() {
        // The insert list and the SELECT list both name only the current enum's columns after the
        // first, so the Salesforce-only columns of the old table are left behind. For enum columns
        // A, B, C the result is INSERT INTO contact_address (B, C) SELECT B, C FROM
        // contact_addressold.
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO ").append("contact_address");
        ContactAddressColumn[] columns = ContactAddressColumn.values();
        int length = columns.length;
        String[] valuesArray = new String[length - 1];
        int i = 1;
        while (i < length) {
            valuesArray[i - 1] = columns[i].getColumnName();
            i++;
        }
        String values = TextUtils.join(", ", valuesArray);
        builder.append(" (").append(values).append(")").append(" SELECT ").append(values).append(" FROM ").append("contact_addressold");
        return builder.toString();
    }

    /**
     * The v26–27 step. It rebuilds group_members and groups without their obsolete columns,
     * rebuilds conversation_item without call_id, then deletes type-6 messages.
     */
    private void applyTableMigrations(final SQLiteDatabase database) {
        migrateGroupMembersTable(database);
        migrateGroupsTable(database);
        migrateConversationItemsCallId(database);
        deleteMessagesOfType6(database);
    }

    /**
     * The legacy rows are read first because dropLegacyTables removes the tables they come from.
     * The current schema is then created, and the rows go to conversationSender in chunks
     * partitioned by size 100.
     */
    private void rebuildLegacySchema(final SQLiteDatabase database) {
        List<ConversationItemBean> conversationItems = readConversationItems(database);
        dropLegacyTables(database);
        createSchema(database);
        if (conversationItems != null && conversationItems.size() > 0) {
            final List<List<ConversationItemBean>> chunkConversationItems = pingerStringUtils.partition(conversationItems, 100);
            for (List<ConversationItemBean> chunk : chunkConversationItems) {
                conversationSender.startUpdateOldMessages(chunk);
            }
        }
    }

    /**
     * Clears the native contact link fields on every contact row, since the update has no where
     * clause. It also resets the picture version to 0 and sets sync state 1. Afterwards it makes
     * sure each address saved in new_thread has a contact row.
     */
    private void normalizeContactAddresses(final SQLiteDatabase database) {
        ContentValues contentValues = new ContentValues();
        contentValues.putNull(ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName());
        contentValues.putNull(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName());
        contentValues.putNull(ContactAddressColumn.NATIVE_FIRST_NAME.getColumnName());
        contentValues.putNull(ContactAddressColumn.NATIVE_LAST_NAME.getColumnName());
        contentValues.put(ContactAddressColumn.NATIVE_PICTURE_VERSION.getColumnName(), 0);
        // The same byte serves as the sync state written above and as the address type of the rows
        // inserted below.
        final Byte addressTypeValue = (byte) 1;
        contentValues.put(ContactAddressColumn.SERVER_SYNC_STATE.getColumnName(), addressTypeValue);
        database.update("contact_address", contentValues, null, null);
        // migrate saved threads start
        List<String> inboxAddresses = new ArrayList<>();
        String migrateThreadsQuery = "SELECT " + NewThreadColumn.ADDRESS.getColumnName() + " FROM new_thread";
        Cursor threadCursor = database.rawQuery(migrateThreadsQuery, null);
        if (cursorController.isCursorValid(threadCursor)) {
            while (threadCursor.moveToNext()) {
                inboxAddresses.add(threadCursor.getString(threadCursor.getColumnIndex(NewThreadColumn.ADDRESS.getColumnName())));
            }
            threadCursor.close();
            for (String address : inboxAddresses) {
                ContentValues contactValues = new ContentValues();
                contactValues.put(ContactAddressColumn.ADDRESS.getColumnName(), address); // address
                contactValues.put(ContactAddressColumn.ADDRESS_E164.getColumnName(), address); // address e164
                contactValues.put(ContactAddressColumn.ADDRESS_TYPE.getColumnName(), addressTypeValue); // address type
                // CONFLICT_IGNORE skips an insert that would break a constraint instead of failing
                // the step. An address that already has a row, or appears twice in new_thread,
                // therefore doesn't abort the upgrade. The raw address also fills the E164 column.
                database.insertWithOnConflict("contact_address", null, contactValues, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
        // migrate saved threads end
    }

    /**
     * The v30–31 step. conversation_item gets the spam info column with the type its enum entry
     * declares.
     */
    private void addSpamInfoColumn(SQLiteDatabase db) {
        addColumn(
                db,
                "conversation_item",
                ConversationItemColumn.SPAM_INFO.getColumnName(),
                ConversationItemColumn.SPAM_INFO.getColumnType()
        );
    }

    /**
     * The v32 step. dropTable uses IF EXISTS, so this is harmless when dropLegacyTables already
     * removed error_reports on the oldest upgrade path.
     */
    private void dropErrorReportsTable(SQLiteDatabase db) {
        dropTable(db, "error_reports");
    }

    /**
     * Looks the table up in sqlite_master, where any matching row means it exists, so zero rows
     * yields true. The v1–2 step uses the result to decide whether the legacy schema still needs
     * rebuilding.
     */
    private boolean isGroupsTableMissing(final SQLiteDatabase db) {
        boolean isMissing = true;

        final String query = "SELECT * FROM sqlite_master WHERE TYPE = 'table' AND NAME = '"
                + "groups" + "'";
        Cursor cursor = db.rawQuery(query, null);
        try {
            final int count = cursor.getCount();
            if (count > 0) {
                isMissing = false;
            }
        } finally {
            cursor.close();
        }
        return isMissing;
    }

    /**
     * Only a database whose upgrade starts at version 3 reaches this. onUpgrade skips it when the
     * upgrade began at 1 or 2.
     */
    private void recreateDeleteTrigger(final SQLiteDatabase db) {
        createDeleteConversationTrigger(db);
    }

    // creates a thread for every further address of a native contact that has conversations but no thread yet
    private void splitContactThreads(final SQLiteDatabase db) {
        // Pairs each contact row that has a native contact id with its conversation items,
        // left-joins any thread on that address, and groups to one row per address. Rows are
        // ordered by native contact id, then thread address id descending. SQLite sorts NULL below
        // every value, so addresses that already have a thread come ahead of those that don't.
        String query = "SELECT * FROM " + "contact_address" +
                " JOIN (" +
                "SELECT " + ConversationItemColumn.ID.getAbsoluteColumnName() + " AS conversationId, " +
                "conversation_item.contact_address_id" +
                " FROM " + "conversation_item" +
                " ORDER BY " + ConversationItemColumn.TIMESTAMP.getAbsoluteColumnName() +
                " DESC" +
                ") " + "conversation_item" +
                " ON " + ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName() + " IS NOT NULL AND " +
                "conversation_item.contact_address_id" + " = " + ContactAddressColumn.ID.getAbsoluteColumnName() +
                " LEFT JOIN (" +
                "SELECT " + ThreadColumn.ID.getAbsoluteColumnName() + " AS threadId, " + ThreadColumn.ADDRESS_ID.getAbsoluteColumnName() +
                " FROM " + "thread" +
                ") " + "thread" +
                " ON " + ThreadColumn.ADDRESS_ID.getAbsoluteColumnName() + " = " + ContactAddressColumn.ID.getAbsoluteColumnName() +
                " GROUP BY " + ContactAddressColumn.ID.getAbsoluteColumnName() +
                " ORDER BY " + ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName() + ", " +
                ThreadColumn.ADDRESS_ID.getAbsoluteColumnName() + " DESC";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(query, null);
            long lastContactId = 0;
            List<ContentValues> addressesToInsert = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Positions 0 and 1 are contact_address's own leading columns, because the query
                // selects * with that table first. The joined ids are read by their aliases.
                long addressId = cursor.getLong(0);
                long contactId = cursor.getLong(1);
                long conversationItemId = cursor.getLong(cursor.getColumnIndex("conversationId"));
                // A NULL threadId from the left join reads as 0, and 0 marks an address that has
                // no thread.
                long threadId = cursor.getLong(cursor.getColumnIndex("threadId"));
                // The first row of each contact only records the contact id, so that address gets
                // no new thread. Later rows of the same contact that have no thread each get a
                // type-0 thread. Example: contact 7 has address 10 with a thread and address 11
                // without. Row 10 sets lastContactId to 7, then row 11 matches and queues a thread
                // for 11.
                if (contactId == lastContactId && threadId == 0) {
                    final ContentValues insert = new ContentValues();
                    insert.put(ThreadColumn.ADDRESS_ID.getColumnName(), addressId);
                    insert.put(ThreadColumn.LATEST_CONVERSATION_ITEM_ID.getColumnName(), conversationItemId);
                    insert.put(ThreadColumn.THREAD_TYPE.getColumnName(), (byte) 0);
                    addressesToInsert.add(insert);
                } else {
                    lastContactId = contactId;
                }
            }
            // Inserts are collected during the cursor loop and written afterwards, all in one
            // transaction so they commit together.
            if (addressesToInsert.size() > 0) {
                db.beginTransaction();
                try {
                    for (ContentValues values : addressesToInsert) {
                        PingerLogger.getInstance().debug("values for inserting split contacts: " + values.toString());
                        db.insert("thread", null, values);
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        } catch (SQLiteException e) {
            PingerLogger.getInstance().logThrowable(Level.SEVERE, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The v4 step. It migrates favorites from tiles first, then splits contact threads.
     */
    private void migrateFavoritesAndThreads(final SQLiteDatabase db) {
        migrateFavoriteContacts(db);
        splitContactThreads(db);
    }

    /**
     * Runs only while the obsolete call_id column still exists, so a repeated run does nothing.
     * The table is rebuilt from ConversationItemColumn: a backup table is created, every current
     * column is copied by name, the original is dropped and the backup is renamed. This leaves
     * call_id behind.
     */
    private void migrateConversationItemsCallId(final SQLiteDatabase db) {
        if (coreDbHandler.columnExists(db, "conversation_item", "call_id")) {
            final long startTime = SystemClock.elapsedRealtime();
            db.beginTransaction();
            int itemsCount = 0;
            String resultMsg;
            try {
                itemsCount = countConversationItems(db);
                String tableName = "conversation_item";
                db.execSQL(sqlStatementGenerator.createTableStatement("conversation_item_backup", ConversationItemColumn.values()));
                String query = "INSERT INTO " + "conversation_item_backup" + " SELECT ";

                int i = 0;
                for (ConversationItemColumn columnName : ConversationItemColumn.values()) {
                    // Joins the names with ", " and leaves no comma after the last, so columns a,
                    // b, c give "a, b, c ".
                    query += columnName.getColumnName() + (i != ConversationItemColumn.values().length - 1 ? ", " : " ");
                    i++;
                }

                query += " FROM " + tableName;
                db.execSQL(query);
                dropTable(db, tableName);
                // The rename gives the backup the original table's name, so views and later
                // queries find it as before.
                db.execSQL("ALTER TABLE " + "conversation_item_backup"
                        + " RENAME TO " + tableName);
                // After the rebuild, rows whose address equals "8" get method 10.
                final String whereClause = ConversationItemColumn.ADDRESS.getColumnName() + " = ?";
                final String[] whereArgs = new String[]{"8"};

                final ContentValues values = new ContentValues();
                values.put(ConversationItemColumn.METHOD.getColumnName(), 10);
                db.update(tableName, values, whereClause, whereArgs);
                db.setTransactionSuccessful();
                resultMsg = "DB Migration Conversation success Count: ";
            } catch (SQLiteException e) {
                crashlyticsLogger.logException(e, "Upgrade of Communication Item table failed");
                resultMsg = "DB Migration Conversation failure Count: ";
                throw e;
            } finally {
                db.endTransaction();
            }

            // Elapsed milliseconds become seconds, so 1250 ms gives 1.25. A run that takes under a
            // millisecond gives 0 and is not logged.
            final float endTime = (SystemClock.elapsedRealtime() - startTime) / 1000f;
            if (endTime > 0) {
                logAggregator.logDuration(endTime, resultMsg + itemsCount);
            }
        }
    }

    /**
     * The v5 step. addressing selects ORGANIZATION_NAME, so the column must exist before the views
     * are recreated.
     */
    private void addOrganizationNameColumn(final SQLiteDatabase db) {
        addColumn(db, "contact_address", ContactAddressColumn.ORGANIZATION_NAME.getColumnName(), ContactAddressColumn.ORGANIZATION_NAME.getColumnType());
    }

    // turns the first contact tiles into favorites and drops the tiles table
    private void migrateFavoriteContacts(final SQLiteDatabase db) {
        // Guarded by the column check so it runs only once. Once the favorites flag exists, later
        // runs neither mark favorites nor touch tiles.
        if (!coreDbHandler.columnExists(db, "contact_address", ContactAddressColumn.IS_FAVORITE.getColumnName())) {
            db.beginTransaction();
            try {
                addColumn(db, "contact_address", ContactAddressColumn.IS_FAVORITE.getColumnName(), ContactAddressColumn.IS_FAVORITE.getColumnType());

                // Selects at most favoritesSize (3) contact rows joined to tiles by native contact
                // id where the bound tile type is 0. GROUP BY keeps one row per native contact,
                // and each row returns its id and native address id.
                int favoritesSize = 3;
                StringBuilder query = new StringBuilder("SELECT ");
                query.append(ContactAddressColumn.ID.getAbsoluteColumnName()).append(", ");
                query.append(ContactAddressColumn.NATIVE_ADDRESS_ID.getAbsoluteColumnName());
                query.append(" FROM ").append("contact_address").append(" JOIN ").append("tiles").append(" ON ");
                query.append(ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName()).append(" = ")
                        .append(TileColumn.ADDRESS_ID.getAbsoluteColumnName()).append(" WHERE ");
                query.append(TileColumn.TILE_TYPE.getAbsoluteColumnName()).append(" = ? GROUP BY ")
                        .append(ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName())
                        .append(" LIMIT ").append(favoritesSize);
                Cursor cursor = null;
                try {
                    cursor = db.rawQuery(query.toString(), new String[]{String.valueOf(0)});
                    if (cursor.moveToFirst()) {
                        // Sized from the row count, so the native address ids fill it in cursor
                        // order by position.
                        String[] contactIds = new String[cursor.getCount()];
                        // Builds one UPDATE with an IN list of the selected row ids. Ids 4, 9 and
                        // 12 give "... IN (4, 9, 12)".
                        StringBuilder builder = new StringBuilder("UPDATE ").append("contact_address").append(" SET ")
                                .append(ContactAddressColumn.IS_FAVORITE.getColumnName()).append(" = 1 WHERE ")
                                .append(ContactAddressColumn.ID.getColumnName()).append(" IN ").append("(");
                        do {
                            if (cursor.getPosition() != 0) {
                                builder.append(", ");
                            }
                            builder.append(cursor.getString(0));
                            contactIds[cursor.getPosition()] = cursor.getString(1);
                        } while (cursor.moveToNext());
                        builder.append(")");
                        db.execSQL(builder.toString());
                        // The preference and the favorites sync happen only when at least one tile
                        // row matched. With no rows, the flag is left unset and no sync starts.
                        preferences.setFavoritesMigrated(true);
                        if (contactIds.length < Integer.MAX_VALUE) {
                            contactSyncHandler.syncFavorites(PingerApplication.getInstance().getApplicationContext(),
                                    contactIds);
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                // tiles is dropped whether or not any favorites were found, inside the same
                // transaction as the column add and the update.
                dropTable(db, "tiles");
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Builds the addressing view as contact rows UNION ALL group rows, with conversationProjection
     * inserted at the same position in both. Contacts need address type 1 or 2, a display name or
     * native contact id, and a sync state other than 8. Groups join members to contacts by E164
     * and keep one row per member address and group. Members are then folded into one row per
     * group, whose name falls back to the concatenated member names. Both branches must list the
     * same columns in the same order.
     */
    private void createAddressingView(final SQLiteDatabase db, final String[] conversationProjection) {
        final String query = "CREATE VIEW addressing AS " +
                // native contacts and contacts without conversations
                "SELECT " + ContactAddressColumn.ID.getAbsoluteColumnName() +
                " AS _id, " + DisplayNameSql.EXPRESSION + " AS display_name, " +
                "NULL AS members, " +
                "NULL AS group_members_pics, " +
                AddressSql.EXPRESSION + " AS address, " +
                ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName() +
                " AS " + ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName() + ", " +
                "0 AS group_members_count, " + ImageUriSql.EXPRESSION + " AS image_uri, " +
                TextUtils.join(", ", conversationProjection) +
                ", " + ContactAddressColumn.IS_FAVORITE.getColumnName() + ", 0 AS is_group, " +
                ContactAddressColumn.PINNED_POSITION.getAbsoluteColumnName() +
                " AS " + ContactAddressColumn.PINNED_POSITION.getColumnName() + ", " +
                ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName() + ", " +
                "0 AS group_id_for_grouping, " +
                ContactAddressColumn.COMPANY_NAME.getColumnName() + ", " + ContactAddressColumn.COMPANY_SERVER_ID.getColumnName() + ", " + ContactAddressColumn.COMPANY_EMAIL.getColumnName() + ", " +
                ContactAddressColumn.ORGANIZATION_NAME.getColumnName() + ", " + ContactAddressColumn.BLOCKED_STATUS.getColumnName() +
                " FROM contact_address" +
                " WHERE ( " + ContactAddressColumn.ADDRESS_TYPE.getAbsoluteColumnName() +
                " = " + String.valueOf(1) + " OR " + ContactAddressColumn.ADDRESS_TYPE.getAbsoluteColumnName() +
                " = " + String.valueOf(2) + " ) AND (" + "display_name IS NOT NULL OR " + ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName() + " IS NOT NULL ) AND " +
                ContactAddressColumn.SERVER_SYNC_STATE.getColumnName() + " != 8" +
                " UNION ALL " +
                // groups
                "SELECT addressing_group_id AS _id, IFNULL(" +
                GroupColumn.GROUP_NAME.getColumnName() + ", GROUP_CONCAT(display_name, \", \")) AS display_name, " +
                "GROUP_CONCAT(members, \", \") AS members, " +
                "GROUP_CONCAT(group_members_pics, \", \") AS group_members_pics, " +
                GroupColumn.GROUP_ADDRESS.getColumnName() + " AS address, " +
                "NULL AS " + ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName() + ", " +
                GroupMembersCountSql.EXPRESSION + " AS group_members_count, " +
                GroupColumn.GROUP_IMAGE_PATH.getColumnName() + " AS image_uri, " +
                TextUtils.join(", ", conversationProjection) +
                ", 0 AS " + ContactAddressColumn.IS_FAVORITE.getColumnName() + ", 1 AS is_group, -1 AS " + ContactAddressColumn.PINNED_POSITION.getColumnName() + ", " +
                " -1 AS " + ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName() + ", addressing_group_id AS group_id_for_grouping, " +
                "NULL AS " + ContactAddressColumn.COMPANY_NAME.getColumnName() + ", " +
                "NULL AS " + ContactAddressColumn.COMPANY_SERVER_ID.getColumnName() + ", " +
                "NULL AS " + ContactAddressColumn.COMPANY_EMAIL.getColumnName() + ", NULL AS " + ContactAddressColumn.ORGANIZATION_NAME.getColumnName() +
                ", 0 AS " + ContactAddressColumn.BLOCKED_STATUS.getColumnName() + " FROM (" +
                "SELECT *," + GroupColumn.ID.getAbsoluteColumnName() +
                " AS addressing_group_id, " + DisplayNameSql.EXPRESSION + " AS display_name, " +
                DisplayNameSql.EXPRESSION + " AS members, " +
                GroupMembersPicsSql.EXPRESSION + " AS group_members_pics, " +
                GroupMemberColumn.ID.getAbsoluteColumnName() + " AS group_members_id" +
                " FROM groups INNER JOIN group_members ON " +
                GroupMemberColumn.GROUP_ID.getAbsoluteColumnName() + " = " + GroupColumn.ID.getAbsoluteColumnName() +
                " INNER JOIN contact_address ON " + ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName() +
                " = " + GroupMemberColumn.ADDRESS.getAbsoluteColumnName() + " WHERE " + ContactAddressColumn.SERVER_SYNC_STATE.getColumnName() + " != 8" +
                " GROUP BY " + ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName() + ", " + GroupColumn.ID.getAbsoluteColumnName() +
                " HAVING MAX(" + ContactAddressColumn.NATIVE_ADDRESS_ID.getAbsoluteColumnName() + ") OR " +
                ContactAddressColumn.NATIVE_ADDRESS_ID.getAbsoluteColumnName() + " IS NULL" +
                ") " +
                "GROUP BY group_id_for_grouping";
        db.execSQL(query);
    }

    /**
     * Runs only while the old contact_address_id column is present. It rebuilds group_members from
     * GroupMemberColumn by backup, copy, drop and rename, which leaves that column behind.
     */
    private void migrateGroupMembersTable(final SQLiteDatabase db) {
        if (coreDbHandler.columnExists(db, "group_members", "contact_address_id")) {
            db.beginTransaction();
            try {
                String tableName = "group_members";
                db.execSQL(sqlStatementGenerator.createTableStatement("group_members_backup", GroupMemberColumn.values()));
                String query = "INSERT INTO " + "group_members_backup" + " SELECT ";

                int i = 0;
                for (GroupMemberColumn columnName : GroupMemberColumn.values()) {
                    query += columnName.getColumnName() + (i != GroupMemberColumn.values().length - 1 ? ", " : " ");
                    i++;
                }

                query += " FROM " + tableName;
                db.execSQL(query);
                dropTable(db, tableName);
                db.execSQL("ALTER TABLE " + "group_members_backup"
                        + " RENAME TO " + tableName);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Adds pinned position and carrier info together, then numbers the existing favorites 0, 1, 2,
     * … in case-insensitive display name order. The query's projection names both new columns, so
     * the columns must be added before it runs.
     */
    private void addPinnedPositionColumns(SQLiteDatabase db) {
        if (!coreDbHandler.columnExists(db, "contact_address", ContactAddressColumn.PINNED_POSITION.getColumnName())) {
            db.beginTransaction();
            try {
                addColumn(db, "contact_address", ContactAddressColumn.PINNED_POSITION.getColumnName(), ContactAddressColumn.PINNED_POSITION.getColumnType());
                addColumn(db, "contact_address", ContactAddressColumn.CARRIER_INFO.getColumnName(), ContactAddressColumn.CARRIER_INFO.getColumnType());

                // assign pinned positions to the existing favorites in display name order
                final String selection = ContactAddressColumn.IS_FAVORITE.getColumnName() + " = 1";
                Cursor cursorFavorites = db.query("contact_address",
                        ContactDbQueries.ContactAddressProjection.projectionColumns,
                        selection, null, null, null, "display_name COLLATE NOCASE ");
                if (cursorFavorites != null) {
                    int count = 0;
                    final String whereClause = ContactAddressColumn.ID.getColumnName() + " = ?";
                    while (cursorFavorites.moveToNext()) {
                        final ContentValues favoritesValues = new ContentValues();
                        favoritesValues.put(ContactAddressColumn.PINNED_POSITION.getColumnName(), count);
                        count++;
                        // Projection entry 0 is the contact row id, aliased _id.
                        final long addressId = cursorFavorites.getLong(0);
                        db.update("contact_address", favoritesValues, whereClause, new String[]{String.valueOf(addressId)});
                    }
                }
                if (cursorFavorites != null) {
                    cursorFavorites.close();
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }
    }

    // moves conversations and group members from contact ids to addresses and re-imports the native contacts
    private void migrateContactsFromNative(final SQLiteDatabase db) {
        // Adds plain address columns first, so conversation items and group members keep an
        // address once their contact_address_id links are cleared below.
        addColumn(db, "conversation_item", ConversationItemColumn.ADDRESS.getColumnName(), ConversationItemColumn.ADDRESS.getColumnType());
        addColumn(db, "group_members", GroupMemberColumn.ADDRESS.getColumnName(), GroupMemberColumn.ADDRESS.getColumnType());
        // For each distinct contact id that conversations reference, the contact's row supplies
        // the address written into those items. When no contact row exists for an id, its items
        // are left unchanged.
        Cursor conversationContactCursor = ContactDbQueries.queryConversationContactIds(db);
        if (conversationContactCursor != null && conversationContactCursor.getCount() > 0) {
            while (conversationContactCursor.moveToNext()) {
                long contactAddressId = conversationContactCursor.getLong(0);
                ContactDbQueries.AddressRow addressRow = ContactDbQueries.queryContactAddressRow(db, contactAddressId);
                if (addressRow != null) {
                    ContactDbQueries.reassignConversationItems(db, ContactDbQueries.pickValidAddress(phoneNumberValidator,
                            addressRow.getAddress(), addressRow.getAddressE164()), contactAddressId);
                }
            }
        }
        if (conversationContactCursor != null) {
            conversationContactCursor.close();
        }
        Cursor memberContactCursor = ContactDbQueries.queryGroupMemberContactIds(db);
        if (memberContactCursor != null && memberContactCursor.getCount() > 0) {
            while (memberContactCursor.moveToNext()) {
                long contactAddressId = memberContactCursor.getLong(0);
                ContactDbQueries.AddressRow addressRow = ContactDbQueries.queryContactAddressRow(db, contactAddressId);
                if (addressRow != null) {
                    ContactDbQueries.reassignGroupMembers(db, ContactDbQueries.pickValidAddress(phoneNumberValidator,
                            addressRow.getAddress(), addressRow.getAddressE164()), contactAddressId);
                }
            }
        }
        if (memberContactCursor != null) {
            memberContactCursor.close();
        }
        // Pinned positions are read, keyed by native address id, before contact_address is
        // dropped. The rebuilt rows come from the phone's contacts and are matched back through
        // that id.
        HashMap<Long, Integer> pinnedPositions = ContactDbQueries.loadPinnedPositions(db);
        dropTable(db, "contact_address");
        dropTable(db, "tiles");
        // contact_address comes back empty from the current enum and is refilled from the phone's
        // contacts below.
        createTables(db);
        // Without the contacts permission no phone contacts are imported, and contact_address
        // stays empty at this point.
        Cursor phoneCursor = permissionChecker.hasPermission("android.permission-group.CONTACTS")
                ? ContactDbQueries.queryPhoneContacts() : null;
        if (phoneCursor != null && phoneCursor.getCount() > 0) {
            while (phoneCursor.moveToNext()) {
                // Position 3 holds the number, 0 the native address id, 1 the native contact id, 4
                // the label and 5 the custom label. A number that normalizes to empty, or has no
                // E164 form, is logged and skipped.
                String address = phoneNumberNormalizer.normalize(phoneCursor.getString(3), false);
                if (TextUtils.isEmpty(address)) {
                    PingerLogger.getInstance()
                            .warn("Upgrade DB Cannot insert a contact as the raw address is empty for address = " + address);
                    continue;
                }
                String addressE164 = phoneNumberHelper.toE164(address);
                if (TextUtils.isEmpty(addressE164)) {
                    PingerLogger.getInstance()
                            .warn("Upgrade DB Cannot insert a contact as the E164 address is empty for address = " + addressE164
                                    + " for address = " + address);
                    continue;
                }
                // A phone entry that was a favorite keeps its old pinned position with is_favorite
                // 1. Any other entry gets is_favorite 0 and position -1.
                Integer pinnedPosition = pinnedPositions.get(phoneCursor.getLong(0));
                int isFavorite = pinnedPosition != null ? 1 : 0;
                int position = pinnedPosition != null ? pinnedPosition.intValue() : -1;
                ContactDbQueries.insertContactAddress(db, address, addressE164, phoneCursor.getLong(1), phoneCursor.getLong(0),
                        phoneCursor.getInt(4), phoneCursor.getString(5), isFavorite, position);
            }
        }
        if (phoneCursor != null) {
            phoneCursor.close();
        }
        // Conversation addresses that match no contact's E164 are looked up by raw address. When a
        // contact has that raw address, the items are rewritten to its E164, which is the form the
        // views join on.
        Cursor conversationAddressCursor = ContactDbQueries.queryUnmatchedConversationAddresses(db);
        if (conversationAddressCursor != null && conversationAddressCursor.getCount() > 0) {
            while (conversationAddressCursor.moveToNext()) {
                String address = conversationAddressCursor.getString(0);
                String addressE164 = ContactDbQueries.findE164Address(db, address);
                if (!TextUtils.isEmpty(addressE164)) {
                    ContactDbQueries.updateConversationAddress(db, address, addressE164);
                    continue;
                }
                PingerLogger.getInstance().warn("Upgrade DB Cannot find address with E164 for address = " + address);
            }
        }
        if (conversationAddressCursor != null) {
            conversationAddressCursor.close();
        }
        // Runs the same pass for group member addresses. A miss here is only logged at debug
        // level.
        Cursor memberAddressCursor = ContactDbQueries.queryUnmatchedGroupAddresses(db);
        if (memberAddressCursor != null && memberAddressCursor.getCount() > 0) {
            while (memberAddressCursor.moveToNext()) {
                String address = memberAddressCursor.getString(0);
                String addressE164 = ContactDbQueries.findE164Address(db, address);
                if (!TextUtils.isEmpty(addressE164)) {
                    ContactDbQueries.updateGroupMemberAddress(db, address, addressE164);
                    continue;
                }
                PingerLogger.getInstance().debug("Cannot find address with E164 for address = " + address);
            }
        }
        if (memberAddressCursor != null) {
            memberAddressCursor.close();
        }
        // The old thread table is dropped. The latest-item trigger is dropped explicitly because
        // it sits on conversation_item, which survives, and createTriggers uses IF NOT EXISTS.
        // createTriggers then recreates it together with the last-modified trigger that went away
        // with contact_address.
        dropTable(db, "thread");
        db.execSQL("DROP TRIGGER IF EXISTS delete_latest_conversation_item_id");
        createTriggers(db);
        // Rebuilds threads from conversations. Each ungrouped address gets one type-0 thread, but
        // only for ids above 0 and addresses that are valid phone numbers. Each group then gets
        // one type-1 thread.
        Cursor contactThreadCursor = ContactDbQueries.queryUngroupedConversations(db);
        if (contactThreadCursor != null && contactThreadCursor.getCount() > 0) {
            while (contactThreadCursor.moveToNext()) {
                long conversationItemId = contactThreadCursor.getInt(contactThreadCursor.getColumnIndex(ConversationItemColumn.ID.getColumnName()));
                String address = contactThreadCursor.getString(contactThreadCursor.getColumnIndex(ConversationItemColumn.ADDRESS.getColumnName()));
                if (conversationItemId > 0L && !TextUtils.isEmpty(address) && phoneNumberValidator.isValid(address)) {
                    ContactDbQueries.insertContactThread(db, address, conversationItemId);
                }
            }
        }
        if (contactThreadCursor != null) {
            contactThreadCursor.close();
        }
        Cursor groupThreadCursor = ContactDbQueries.queryGroupConversations(db);
        if (groupThreadCursor != null && groupThreadCursor.getCount() > 0) {
            while (groupThreadCursor.moveToNext()) {
                long conversationItemId = groupThreadCursor.getInt(groupThreadCursor.getColumnIndex(ConversationItemColumn.ID.getColumnName()));
                long groupId = groupThreadCursor.getLong(groupThreadCursor.getColumnIndex(ConversationItemColumn.GROUP_LOCAL_ID.getColumnName()));
                if (conversationItemId > 0L && groupId > 0L) {
                    ContactDbQueries.insertGroupThread(db, groupId, conversationItemId);
                }
            }
        }
        if (groupThreadCursor != null) {
            groupThreadCursor.close();
        }
    }

    /**
     * Static query and update helpers for the upgrade steps. Each takes the open database, and the
     * methods that return a cursor leave closing it to the caller.
     */
    private static class ContactDbQueries {

        /**
         * Holds the address and E164 values of one contact row read with ContactAddressProjection,
         * where they sit at positions 3 and 13.
         */
        private static class AddressRow {
            protected String address;
            protected String addressE164;

            /**
             * Reads from the cursor's current row and closes the cursor in every case, so the
             * cursor can't be read after construction.
             */
            public AddressRow(final Cursor cursor) {
                try {
                    cursor.getLong(0);
                    cursor.getLong(1);
                    cursor.getString(2);
                    address = cursor.getString(3);
                    addressE164 = cursor.getString(13);
                    cursor.getInt(8);
                    cursor.getInt(4);
                    cursor.getInt(5);
                    cursor.getString(6);
                    cursor.getString(7);
                    cursor.getInt(9);
                    cursor.getInt(10);
                    cursor.getInt(11);
                    cursor.getString(12);
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            public String getAddress() {
                return address;
            }

            public String getAddressE164() {
                return addressE164;
            }
        }

        /**
         * Fixed column order that other code reads by index: 0 is _id, 3 the computed address and
         * 13 the E164 address. Reordering entries breaks AddressRow and the pinned-position
         * numbering.
         */
        public interface ContactAddressProjection {
            String[] projectionColumns = new String[] {
                    ContactAddressColumn.ID.getAbsoluteColumnName() + " AS _id",
                    ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName(),
                    DisplayNameSql.EXPRESSION + " AS display_name",
                    AddressSql.EXPRESSION + " AS address",
                    ContactAddressColumn.ADDRESS_TYPE.getAbsoluteColumnName(),
                    ContactAddressColumn.ADDRESS_LABEL.getAbsoluteColumnName(),
                    ContactAddressColumn.CUSTOM_ADDRESS_LABEL.getAbsoluteColumnName(),
                    ImageUriSql.EXPRESSION + " AS image_uri",
                    ContactAddressColumn.ONNET_STATUS.getAbsoluteColumnName(),
                    ContactAddressColumn.IS_FAVORITE.getAbsoluteColumnName(),
                    ContactAddressColumn.SERVER_SYNC_STATE.getAbsoluteColumnName(),
                    ContactAddressColumn.PINNED_POSITION.getAbsoluteColumnName(),
                    ContactAddressColumn.CARRIER_INFO.getAbsoluteColumnName(),
                    ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName()
            };
        }

        /**
         * Returns the member addresses of one group. migrateGroupsTable uses them to rebuild an
         * active group's address.
         */
        private static Cursor queryGroupMemberAddresses(final SQLiteDatabase db, long groupId) {
            final String query = GroupMemberColumn.GROUP_ID.getColumnName() + " = ?";
            return db.query("group_members", new String[]{GroupMemberColumn.ADDRESS.getColumnName()}, query, new String[]{String.valueOf(groupId)}, null, null, null);
        }

        /**
         * Returns the distinct member addresses that are set but equal no contact's E164. The
         * inner GROUP BY only removes duplicates from the compared list.
         */
        private static Cursor queryUnmatchedGroupAddresses(final SQLiteDatabase db) {
            final String query = GroupMemberColumn.ADDRESS.getColumnName() + " IS NOT NULL AND " +
                    GroupMemberColumn.ADDRESS.getColumnName() + " NOT IN (SELECT " + ContactAddressColumn.ADDRESS_E164.getColumnName() + " FROM " +
                    "contact_address" + " GROUP BY " + ContactAddressColumn.ADDRESS_E164.getColumnName() + " ) ";
            return db.query("group_members", new String[]{GroupMemberColumn.ADDRESS.getColumnName()}, query, null, GroupMemberColumn.ADDRESS.getColumnName(), null, null);
        }

        /**
         * Returns each group's id and group_active flag. The flag column exists only in the old
         * groups schema, so this must run before the groups table is rebuilt.
         */
        private static Cursor queryActiveGroups(final SQLiteDatabase db) {
            return db.query("groups", new String[]{GroupColumn.ID.getColumnName(), "group_active"}, null, null, null, null, null);
        }

        /**
         * Returns one row per address among ungrouped items. With a single MAX aggregate, SQLite
         * takes the bare id column from the row with the latest timestamp, so the id is that
         * address's newest item.
         */
        private static Cursor queryUngroupedConversations(final SQLiteDatabase db) {
            final String query = ConversationItemColumn.GROUP_LOCAL_ID.getColumnName() + " IS NULL";
            return db.query("conversation_item",
                    new String[]{ConversationItemColumn.ID.getAbsoluteColumnName(), ConversationItemColumn.ADDRESS.getAbsoluteColumnName(), "MAX(" + ConversationItemColumn.TIMESTAMP.getAbsoluteColumnName() + ")"},
                    query,
                    null,
                    ConversationItemColumn.ADDRESS.getAbsoluteColumnName(),
                    null,
                    null);
        }

        /**
         * Works like the query above but per group id, giving each group's newest item.
         */
        private static Cursor queryGroupConversations(final SQLiteDatabase db) {
            final String query = ConversationItemColumn.GROUP_LOCAL_ID.getColumnName() + " IS NOT NULL";
            return db.query("conversation_item",
                    new String[]{ConversationItemColumn.ID.getAbsoluteColumnName(), ConversationItemColumn.GROUP_LOCAL_ID.getAbsoluteColumnName(), "MAX(" + ConversationItemColumn.TIMESTAMP.getAbsoluteColumnName() + ")"},
                    query,
                    null,
                    ConversationItemColumn.GROUP_LOCAL_ID.getAbsoluteColumnName(),
                    null,
                    null);
        }

        /**
         * Maps native address id to pinned position for every favorite that has a native address
         * id. If a key appears twice, the last row read wins.
         */
        private static HashMap<Long, Integer> loadPinnedPositions(final SQLiteDatabase db) {
            final HashMap<Long, Integer> pinnedPositionMap = new HashMap<>();
            Cursor favoriteCursor = null;
            try {
                final String query = ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName() + " IS NOT NULL AND " + ContactAddressColumn.IS_FAVORITE.getColumnName() + " = 1";
                favoriteCursor = db.query("contact_address", new String[]{ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName(), ContactAddressColumn.PINNED_POSITION.getColumnName()}, query, null, null, null, null);
                if (favoriteCursor != null) {
                    while (favoriteCursor.moveToNext()) {
                        pinnedPositionMap.put(favoriteCursor.getLong(favoriteCursor.getColumnIndex(ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName())), favoriteCursor.getInt(favoriteCursor.getColumnIndex(ContactAddressColumn.PINNED_POSITION.getColumnName())));
                    }
                }
            } finally {
                if (favoriteCursor != null) {
                    favoriteCursor.close();
                }
            }
            return pinnedPositionMap;
        }

        /**
         * Queries the phone's contacts provider through the application's content resolver,
         * ordered by _id ascending. It skips rows whose number column (projection entry 3) is null
         * or empty. The caller checks the contacts permission first.
         */
        private static Cursor queryPhoneContacts() {
            ContentResolver contentResolver = TFApplication.getTFApplication().getContentResolver();
            Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
            String[] projection = PhoneContactColumns.PROJECTION;
            return contentResolver.query(
                    uri,
                    projection,
                    projection[3] + " IS NOT NULL AND " +
                            projection[3] + " != ''",
                    null,
                    "_id ASC"
            );
        }

        /**
         * Writes one re-imported phone contact with address type 1 and sync state 2. It returns
         * the new row id, which Android's insert gives as -1 on failure.
         */
        private static long insertContactAddress(final SQLiteDatabase db, String address, String addressE164, long nativeContactId, long nativeAddressId, int addressLabel, String customLabel, int isFavorite, int pinnedPosition) {
            //Migrate Contacts
            final ContentValues contentValues = new ContentValues();
            contentValues.put(ContactAddressColumn.ADDRESS.getColumnName(), address);
            contentValues.put(ContactAddressColumn.ADDRESS_E164.getColumnName(), addressE164);
            contentValues.put(ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName(), nativeContactId);
            contentValues.put(ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName(), nativeAddressId);
            contentValues.put(ContactAddressColumn.ADDRESS_TYPE.getColumnName(), (byte) 1);
            contentValues.put(ContactAddressColumn.ADDRESS_LABEL.getColumnName(), addressLabel);
            contentValues.put(ContactAddressColumn.CUSTOM_ADDRESS_LABEL.getColumnName(), customLabel);
            contentValues.put(ContactAddressColumn.CUSTOM_ADDRESS_LABEL.getColumnName(), customLabel);
            contentValues.put(ContactAddressColumn.IS_FAVORITE.getColumnName(), isFavorite);
            contentValues.put(ContactAddressColumn.PINNED_POSITION.getColumnName(), pinnedPosition);
            contentValues.put(ContactAddressColumn.SERVER_SYNC_STATE.getColumnName(), (byte) 2);
            return db.insert("contact_address", null, contentValues);
        }

        /**
         * Group threads are type 1 and contact threads type 0. These match the THREAD_TYPE filters
         * of the inbox view's two branches.
         */
        private static long insertGroupThread(final SQLiteDatabase db, long groupId, long latestCommunicationItemId) {
            final ContentValues values = new ContentValues();
            values.put(NewThreadColumn.GROUP_ID.getColumnName(), groupId);
            values.put(NewThreadColumn.LATEST_CONVERSATION_ITEM_ID.getColumnName(), latestCommunicationItemId);
            values.put(NewThreadColumn.THREAD_TYPE.getColumnName(), (byte) 1);
            return db.insert("new_thread", null, values);
        }

        private static long insertContactThread(final SQLiteDatabase db, String address, long latestCommunicationItemId) {
            final ContentValues values = new ContentValues();
            values.put(NewThreadColumn.ADDRESS.getColumnName(), address);
            values.put(NewThreadColumn.LATEST_CONVERSATION_ITEM_ID.getColumnName(), latestCommunicationItemId);
            values.put(NewThreadColumn.THREAD_TYPE.getColumnName(), (byte) 0);
            return db.insert("new_thread", null, values);
        }

        /**
         * Moves every conversation item pointing at the given contact_address_id to the plain
         * address and clears the link. Returns true when at least one row changed.
         */
        private static boolean reassignConversationItems(final SQLiteDatabase db, String address, long nativeContactId) {
            final String conversationItemWhere = "contact_address_id" + " = ?";
            final String[] whereArgs = new String[]{String.valueOf(nativeContactId)};
            final ContentValues values = new ContentValues();
            values.put(ConversationItemColumn.ADDRESS.getColumnName(), address);
            values.putNull("contact_address_id");
            return db.update("conversation_item", values, conversationItemWhere, whereArgs) > 0;
        }

        private static boolean updateConversationAddress(final SQLiteDatabase db, String oldAddress, String address) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(ConversationItemColumn.ADDRESS.getColumnName(), address);
            final String query = ConversationItemColumn.ADDRESS.getColumnName() + " = ?";
            return db.update("conversation_item", contentValues, query, new String[]{oldAddress}) > 0;
        }

        /**
         * Sets one group's address by local id. Returns true when a group with that id was
         * updated.
         */
        private static boolean updateGroupAddress(final SQLiteDatabase db, String address, long localGroupId) {
            final String groupWhere = GroupColumn.ID.getColumnName() + " = ?";
            final String[] whereArgs = new String[]{String.valueOf(localGroupId)};
            final ContentValues values = new ContentValues();
            values.put(GroupColumn.GROUP_ADDRESS.getColumnName(), address);
            return db.update("groups", values, groupWhere, whereArgs) > 0;
        }

        private static boolean reassignGroupMembers(final SQLiteDatabase db, String address, long localContactId) {
            final String memberWhere = "contact_address_id" + " = ?";
            final String[] whereArgs = new String[]{String.valueOf(localContactId)};
            final ContentValues values = new ContentValues();
            values.put(GroupMemberColumn.ADDRESS.getColumnName(), address);
            values.putNull("contact_address_id");
            return db.update("group_members", values, memberWhere, whereArgs) > 0;
        }

        private static boolean updateGroupMemberAddress(final SQLiteDatabase db, String oldAddress, String address) {
            final ContentValues contentValues = new ContentValues();
            contentValues.put(GroupMemberColumn.ADDRESS.getColumnName(), address);
            final String query = GroupMemberColumn.ADDRESS.getColumnName() + " = ?";
            return db.update("group_members", contentValues, query, new String[]{oldAddress}) > 0;
        }

        /**
         * Returns null when the id matches no row. The finally block closes the cursor after
         * AddressRow has read it.
         */
        private static AddressRow queryContactAddressRow(final SQLiteDatabase db, long remoteId) {
            Cursor addressCursor = null;
            try {
                addressCursor = db.query("contact_address",
                        ContactDbQueries.ContactAddressProjection.projectionColumns,
                        ContactAddressColumn.ID.getColumnName() + " = ?",
                        new String[]{String.valueOf(remoteId)}, null, null, null
                );
                if (addressCursor != null && addressCursor.moveToFirst()) {
                    return new AddressRow(addressCursor);
                }
            } finally {
                if (addressCursor != null) {
                    addressCursor.close();
                }
            }
            return null;
        }

        /**
         * Returns the distinct contact_address_id values of group members, with GROUP BY acting as
         * DISTINCT. All NULL ids form a single row, whose getLong reads 0.
         */
        private static Cursor queryGroupMemberContactIds(final SQLiteDatabase db) {
            final String groupMemberContactAddressTableAndColumn = "group_members.contact_address_id";
            return db.query(
                    "group_members",
                    new String[]{groupMemberContactAddressTableAndColumn},
                    null,
                    null,
                    groupMemberContactAddressTableAndColumn,
                    null,
                    null
            );
        }

        /**
         * Returns the distinct non-null contact_address_id values that conversation items
         * reference.
         */
        private static Cursor queryConversationContactIds(final SQLiteDatabase db) {
            final String query = "conversation_item.contact_address_id" + " IS NOT NULL ";
            return db.query("conversation_item",
                    new String[]{"conversation_item.contact_address_id"},
                    query,
                    null,
                    "conversation_item.contact_address_id",
                    null,
                    null);
        }

        private static Cursor queryUnmatchedConversationAddresses(final SQLiteDatabase db) {
            final String query = ConversationItemColumn.ADDRESS.getColumnName() + " IS NOT NULL AND " +
                    ConversationItemColumn.ADDRESS.getColumnName() + " NOT IN (SELECT " + ContactAddressColumn.ADDRESS_E164.getColumnName() + " FROM " +
                    "contact_address" + " GROUP BY " + ContactAddressColumn.ADDRESS_E164.getColumnName() + " ) ";
            return db.query("conversation_item", new String[]{ConversationItemColumn.ADDRESS.getColumnName()}, query, null, ConversationItemColumn.ADDRESS.getColumnName(), null, null);
        }

        /**
         * Returns the first E164 stored for a contact with exactly this raw address, or null when
         * none matches.
         */
        private static String findE164Address(final SQLiteDatabase db, final String address) {
            final String query = ContactAddressColumn.ADDRESS.getColumnName() + " = ?";
            final Cursor c = db.query("contact_address", new String[]{ContactAddressColumn.ADDRESS_E164.getColumnName()}, query, new String[]{address}, ContactAddressColumn.ADDRESS_E164.getColumnName(), null, null);
            final String address_e164;
            if (c != null && c.getCount() > 0 && c.moveToFirst()) {
                address_e164 = c.getString(0);
            } else {
                address_e164 = null;
            }
            if (c != null) {
                c.close();
            }
            return address_e164;
        }

        /**
         * Returns an address that isn't a valid phone number unchanged; otherwise prefers a
         * non-empty E164. A valid number with an E164 value returns the E164, a valid number with
         * an empty E164 returns the raw number, and an email address comes back unchanged.
         */
        public static String pickValidAddress(PhoneNumberValidator phoneNumberValidator, final String address, final String e164) {
            if (!phoneNumberValidator.isValid(address)) {
                return address;
            } else if (!TextUtils.isEmpty(e164)) {
                return e164;
            } else {
                return address;
            }
        }
    }

    /**
     * A fresh install gets the full current schema at once, so none of the upgrade steps run for
     * it. The creation is logged and reported as an analytics event.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createSchema(db);
        PingerLogger.getInstance().log(Level.INFO, "DB created detected version: " + db.getVersion() + " path: " + db.getPath());
        analyticsWrapper.createEvent("database_created", LoginSource.DEFAULT).log();
    }

    /**
     * SQLite leaves foreign keys off on each new connection by default, so they are turned on at
     * every open. The ON DELETE SET NULL rule on new_thread and the group foreign keys depend on
     * this. Read-only connections are left as they are.
     */
    @Override
    public void onOpen(SQLiteDatabase db) {
        PingerLogger.getInstance().debug("Db version = " + db.getVersion());
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys = ON");
        }
    }

    /**
     * The switch enters at the stored version and falls through every later case, so each step
     * from there on runs once, in version order. From version 30, for example, it adds the spam
     * column and then drops error_reports. A new version needs a new case placed after case 32,
     * ahead of default.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        PingerLogger.getInstance().debug("Upgrading db from version = " + oldVersion + " to version = " + newVersion);
        try {
            // every step falls through to the later ones
            switch (oldVersion) {
                case 1:
                case 2:
                    if (isGroupsTableMissing(db)) {
                        rebuildLegacySchema(db);
                    }
                case 3:
                    // Upgrades starting at 1 or 2 also fall through to here. This check runs the
                    // deprecated delete trigger only for databases that started at 3.
                    if (oldVersion != 1 && oldVersion != 2) {
                        recreateDeleteTrigger(db);
                    }
                case 4:
                    migrateFavoritesAndThreads(db);
                case 5:
                    addOrganizationNameColumn(db);
                case 6:
                    addPinnedPositionColumns(db);
                case 7:
                case 8:
                    migrateContactsFromNative(db);
                case 9:
                    addCompanyServerIdColumn(db);
                case 10:
                case 11:
                    addSalesforceColumns(db);
                case 12:
                case 13:
                case 14:
                case 15:
                    addLocalVideoPathColumn(db);
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                    addTeamMemberColumns(db);
                case 21:
                    addLastModifiedTimeColumn(db);
                case 22:
                case 23:
                case 24:
                    addBlockedStatusColumn(db);
                case 25:
                    migrateSalesforceContacts(db);
                case 26:
                case 27:
                    applyTableMigrations(db);
                case 28:
                case 29:
                    normalizeContactAddresses(db);
                case 30:
                case 31:
                    addSpamInfoColumn(db);
                case 32:
                    dropErrorReportsTable(db);
                default:
                    break;

            }
        } catch (SQLiteException sqliteException) {
            // Any SQLite failure is reported with both versions and rethrown. The view rebuild
            // below is then skipped, and the open fails.
            crashlyticsLogger.logException(sqliteException, "Upgraded from DB version from: " + oldVersion + " to: " + newVersion);
            throw sqliteException;
        }

        // Views are dropped and recreated after every upgrade, including one from a version that
        // only hits default. Their definitions name columns that the steps may have added.
        dropView(db, "contact_address_view");
        dropView(db, "inbox");
        dropView(db, "addressing");
        createViews(db);
    }

    private void addCompanyServerIdColumn(final SQLiteDatabase db) {
        addColumn(db, "contact_address", ContactAddressColumn.COMPANY_SERVER_ID.getColumnName(), ContactAddressColumn.COMPANY_SERVER_ID.getColumnType());
    }

    /**
     * Creates lookup indexes on the columns the views and migrations join or filter on. The first
     * argument is true only for the server external id and for the thread's latest item id.
     */
    private void createIndexes(final SQLiteDatabase db) {
        db.execSQL(sqlStatementGenerator.createIndexStatement(false, "conversation_item", null, ConversationItemColumn.ADDRESS.getColumnName()));
        db.execSQL(sqlStatementGenerator.createIndexStatement(false, "conversation_item", null, ConversationItemColumn.GROUP_LOCAL_ID.getColumnName()));
        db.execSQL(sqlStatementGenerator.createIndexStatement(false, "conversation_item", null, ConversationItemColumn.TIMESTAMP.getColumnName()));
        db.execSQL(sqlStatementGenerator.createIndexStatement(true, "conversation_item", null, ConversationItemColumn.SERVER_EXTERNAL_ID.getColumnName()));
        db.execSQL(sqlStatementGenerator.createIndexStatement(false, "conversation_item", null, ConversationItemColumn.NATIVE_EXTERNAL_ID.getColumnName()));
        db.execSQL(sqlStatementGenerator.createIndexStatement(false, "groups", null, GroupColumn.GROUP_ADDRESS.getColumnName()));
        db.execSQL(sqlStatementGenerator.createIndexStatement(false, "group_members", null, GroupMemberColumn.GROUP_ID.getColumnName()));
        db.execSQL(sqlStatementGenerator.createIndexStatement(false, "group_members", null, GroupMemberColumn.ADDRESS.getColumnName()));
        db.execSQL(sqlStatementGenerator.createIndexStatement(true, "new_thread", null, NewThreadColumn.LATEST_CONVERSATION_ITEM_ID.getColumnName()));
        db.execSQL(sqlStatementGenerator.createIndexStatement(false, "contact_address", null, ContactAddressColumn.ADDRESS_E164.getColumnName()));
        db.execSQL(sqlStatementGenerator.createIndexStatement(false, "contact_address", null, ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName()));
        db.execSQL(sqlStatementGenerator.createIndexStatement(false, "contact_address", null, ContactAddressColumn.NATIVE_ADDRESS_ID.getColumnName()));
    }

    /**
     * The v10–11 step. The v25 step, migrateSalesforceContacts, removes these columns again when
     * it rebuilds contact_address without them.
     */
    private void addSalesforceColumns(final SQLiteDatabase db) {
        addColumn(db, "contact_address", "salesforce_id", "TEXT DEFAULT NULL");
        addColumn(db, "contact_address", "salesforce_company_name", "TEXT DEFAULT NULL");
        addColumn(db, "contact_address", "contact_type", "INTEGER DEFAULT 0");
        db.execSQL(sqlStatementGenerator.createIndexStatement(false, "contact_address", null, "salesforce_id"));
    }

    /**
     * Creates every table from its column enum. new_thread can name conversation_item as parent
     * before that table exists, because SQLite checks foreign keys when rows change, not at CREATE
     * time. Deleting a conversation item sets the thread's latest item id to NULL.
     */
    private void createTables(final SQLiteDatabase db) {
        db.execSQL(sqlStatementGenerator.createTableWithForeignKeyStatement("new_thread", NewThreadColumn.values(), NewThreadColumn.LATEST_CONVERSATION_ITEM_ID.getColumnName(), "conversation_item", ConversationItemColumn.ID.getColumnName(), "ON DELETE SET NULL", new String[]{NewThreadColumn.THREAD_TYPE.getColumnName(), NewThreadColumn.ADDRESS.getColumnName(), NewThreadColumn.GROUP_ID.getColumnName()}));
        db.execSQL(sqlStatementGenerator.createTableStatement("contact_address", ContactAddressColumn.values()));
        db.execSQL(sqlStatementGenerator.createTableWithForeignKeysStatement("conversation_item", ConversationItemColumn.values(), new String[]{ConversationItemColumn.GROUP_LOCAL_ID.getColumnName()}, new String[]{"groups"}, new String[]{GroupColumn.ID.getColumnName()}, null, null));
        db.execSQL(sqlStatementGenerator.createTableStatement("groups", GroupColumn.values()));
        db.execSQL(sqlStatementGenerator.createTableWithForeignKeysStatement("group_members", GroupMemberColumn.values(), new String[]{GroupMemberColumn.GROUP_ID.getColumnName()}, new String[]{"groups"}, new String[]{GroupColumn.ID.getColumnName()}, null, new String[]{GroupMemberColumn.GROUP_ID.getColumnName(), GroupMemberColumn.ADDRESS.getColumnName()}));
        db.execSQL(sqlStatementGenerator.createTableStatement("user_info", UserInfoColumn.values()));
        db.execSQL(sqlStatementGenerator.createTableStatement("purchases", PurchaseColumn.values()));
    }

    private void createTriggers(SQLiteDatabase db) {
        createLatestItemTrigger(db);
        createLastModifiedTrigger(db);
    }

    /**
     * Guarded by columnExists, so a repeated run doesn't try to add the column a second time.
     */
    private void addLocalVideoPathColumn(SQLiteDatabase db) {
        if (!coreDbHandler.columnExists(db, "conversation_item", ConversationItemColumn.LOCAL_VIDEO_PATH.getColumnName())) {
            db.execSQL("ALTER TABLE conversation_item ADD " + ConversationItemColumn.LOCAL_VIDEO_PATH);
        }
    }

    /**
     * Each view is built with its own conversation projection, which is inserted into both of that
     * view's branches.
     */
    private void createViews(SQLiteDatabase db) {
        createInboxView(db, InboxViewColumns.CONVERSATION_PROJECTION);
        createAddressingView(db, AddressingViewColumns.CONVERSATION_PROJECTION);
    }

    /**
     * Part of the v26–27 step. Removes every conversation item whose message type is 6.
     */
    private void deleteMessagesOfType6(SQLiteDatabase db) {
        final String whereClause = ConversationItemColumn.MESSAGE_TYPE.getColumnName() + " = ?";
        final String[] whereArgs = new String[]{String.valueOf(6)};

        db.delete("conversation_item", whereClause, whereArgs);
    }

    private void addTeamMemberColumns(SQLiteDatabase db) {
        addColumn(db, "conversation_item",
                ConversationItemColumn.TEAM_MEMBER_REGISTER_PHONE_NUMBER.getColumnName(),
                ConversationItemColumn.TEAM_MEMBER_REGISTER_PHONE_NUMBER.getColumnType());
        addColumn(db, "conversation_item",
                ConversationItemColumn.TEAM_MEMBER_NAME.getColumnName(),
                ConversationItemColumn.TEAM_MEMBER_NAME.getColumnType());
    }

    /**
     * Drops every table of the legacy schema, each with IF EXISTS so a table that is already gone
     * doesn't fail the step.
     */
    private void dropLegacyTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS conversation_items");
        db.execSQL("DROP TABLE IF EXISTS media_objects");
        db.execSQL("DROP TABLE IF EXISTS contact_addresses");
        db.execSQL("DROP TABLE IF EXISTS contact_pictures");
        db.execSQL("DROP TABLE IF EXISTS contact_structured_names");
        db.execSQL("DROP TABLE IF EXISTS contacts");
        db.execSQL("DROP TABLE IF EXISTS error_reports");
        db.execSQL("DROP TABLE IF EXISTS tiles");
        db.execSQL("DROP TABLE IF EXISTS purchases");
    }

    /**
     * Uses IF EXISTS so dropping an absent table is not an error, and logs each drop at INFO
     * level.
     */
    private void dropTable(SQLiteDatabase db, String tableName) {
        db.execSQL("DROP TABLE IF EXISTS" + " " + tableName);
        PingerLogger.getInstance().log(Level.INFO, "messages_bug: dropTable: " + tableName);
    }

    private void dropView(SQLiteDatabase db, String viewName) {
        db.execSQL("DROP VIEW IF EXISTS" + " " + viewName);
    }

    /**
     * Tables are created before the indexes and triggers that reference them, and views come last
     * because they select from the tables.
     */
    protected void createSchema(SQLiteDatabase db) {
        createTables(db);
        createIndexes(db);
        createTriggers(db);
        createViews(db);
    }

    /**
     * Before a contact row is deleted, this trigger deletes every conversation item that
     * references it by contact_address_id. Only the v3 upgrade step installs it.
     */
    @Deprecated
    private void createDeleteConversationTrigger(final SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER IF NOT EXISTS delete_contact_address_conversation_item" + " " +
                "BEFORE DELETE" + " " +
                "ON contact_address" + " " +
                "FOR EACH ROW" + " BEGIN" + " " +
                "DELETE FROM conversation_item" + " " +
                "WHERE contact_address_id" + " = OLD." + ContactAddressColumn.ID.getColumnName() + ";" +
                " END");
    }

    /**
     * After any update of a contact row, stamps that row's last modified time with
     * CURRENT_TIMESTAMP. The trigger's own UPDATE doesn't fire it again while SQLite's
     * recursive_triggers setting stays off, which is its default.
     */
    private void createLastModifiedTrigger(SQLiteDatabase db) {
        db.execSQL("CREATE TRIGGER IF NOT EXISTS contact_address_last_modified_time_trigger" +
                " AFTER UPDATE" +
                " ON contact_address" +
                " BEGIN " +
                " UPDATE contact_address" +
                " SET " + ContactAddressColumn.LAST_MODIFIED_TIME.getColumnName() + " = CURRENT_TIMESTAMP" +
                " WHERE " + ContactAddressColumn.ID.getColumnName() + " = OLD." + ContactAddressColumn.ID.getColumnName() +
                ";" +
                " END");
    }

    /**
     * When an item's sync state is updated to 4, clears latest_conversation_item_id on any thread
     * that pointed at it. The inbox view's inner join then drops that thread.
     */
    private void createLatestItemTrigger(final SQLiteDatabase db) {
        final String query = "CREATE TRIGGER IF NOT EXISTS delete_latest_conversation_item_id" + " " +
                "AFTER UPDATE OF " + ConversationItemColumn.SYNC_STATE.getColumnName() + " ON conversation_item" + " " +
                "WHEN NEW." + ConversationItemColumn.SYNC_STATE.getColumnName() + " = 4" +
                " BEGIN " + " UPDATE new_thread" + " SET " + NewThreadColumn.LATEST_CONVERSATION_ITEM_ID.getColumnName() + " = NULL " +
                "WHERE " + NewThreadColumn.LATEST_CONVERSATION_ITEM_ID.getColumnName() + " = OLD." + ConversationItemColumn.ID.getColumnName() +
                ";" +
                " END";
        db.execSQL(query);
    }

    /**
     * Runs only while both old columns exist. Inside one transaction, each active group's address
     * is rebuilt from its members' addresses before the copy, so the copy carries the new
     * addresses. The copy keeps only GroupColumn's columns and then replaces groups.
     */
    private void migrateGroupsTable(final SQLiteDatabase db) {
        if (coreDbHandler.columnExists(db, "groups", "group_address_type")
                && coreDbHandler.columnExists(db, "groups", "group_active")) {
            final long startTime = SystemClock.elapsedRealtime();
            int activeGroups = 0;
            String resultMsg;
            Cursor cursor = null;
            db.beginTransaction();
            try {
                String tableName = "groups";
                db.execSQL(sqlStatementGenerator.createTableStatement("groups_backup", GroupColumn.values()));
                // The INSERT text is started here and finished after the group loop.
                String query = "INSERT INTO " + "groups_backup" + " SELECT ";

                cursor = ContactDbQueries.queryActiveGroups(db);
                // The count covers every group read, active or not, and is the number the duration
                // log reports.
                activeGroups = cursor.getCount();
                while (cursor.moveToNext()) {
                    final long localGroupId = cursor.getLong(cursor.getColumnIndex(GroupColumn.ID.getColumnName()));
                    final boolean groupActive = cursor.getInt(cursor.getColumnIndex("group_active")) == 1;
                    if (groupActive) {
                        final Cursor memberCursor = ContactDbQueries.queryGroupMemberAddresses(db, localGroupId);
                        final List<String> addresses = new ArrayList<>();
                        try {
                            while (memberCursor.moveToNext()) {
                                final String address = memberCursor.getString(memberCursor.getColumnIndex(GroupMemberColumn.ADDRESS.getColumnName()));
                                addresses.add(address);
                            }
                        } finally {
                            memberCursor.close();
                        }
                        ContactDbQueries.updateGroupAddress(db, groupUtils.buildGroupAddress(addresses), localGroupId);
                    }
                }

                int i = 0;
                for (GroupColumn columnName : GroupColumn.values()) {
                    query += columnName.getColumnName() + (i != GroupColumn.values().length - 1 ? ", " : " ");
                    i++;
                }

                query += " FROM " + tableName;
                db.execSQL(query);
                dropTable(db, tableName);
                db.execSQL("ALTER TABLE " + "groups_backup"
                        + " RENAME TO " + tableName);
                db.setTransactionSuccessful();
                resultMsg = "DB Migration Group success Count: ";
            } catch (SQLiteException e) {
                crashlyticsLogger.logException(e, "Upgrade of Groups table failed");
                resultMsg = "DB Migration Group failure Count: ";
                throw e;
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
                db.endTransaction();
            }

            // Converts milliseconds to seconds the same way as the call_id migration. A run under
            // a millisecond gives 0 and is not logged, and a failure rethrows before this point.
            final float endTime = (SystemClock.elapsedRealtime() - startTime) / 1000f;
            if (endTime > 0) {
                logAggregator.logDuration(endTime, resultMsg + activeGroups);
            }
        }
    }

    /**
     * Builds the inbox as contact threads (type 0) UNION ALL group threads (type 1). Each thread
     * joins its latest conversation item with an inner join, so a thread whose latest item id is
     * NULL does not appear. Both branches must keep the same column count and order, and
     * conversationProjection sits at the same position in each. Group member rows are first
     * reduced per E164 and group, then folded into one row per thread.
     */
    private void createInboxView(SQLiteDatabase db, String[] conversationProjection) {
        final String query = "CREATE VIEW inbox AS " +
                // CONTACTS
                "SELECT " +
                NewThreadColumn.ID.getAbsoluteColumnName() + ", " +
                NewThreadColumn.DRAFT_MESSAGE.getAbsoluteColumnName() + ", " +
                NewThreadColumn.DRAFT_IMAGE_PATH.getAbsoluteColumnName() + ", " +
                DisplayNameSql.EXPRESSION + " AS display_name, " +
                "IFNULL(" + DisplayNameSql.EXPRESSION + ", " + AddressSql.EXPRESSION + ")" + " AS members, " +
                ImageUriSql.EXPRESSION + " AS image_uri, NULL AS group_members_pics, " +
                InboxAddressSql.EXPRESSION + " AS address, " +
                ContactAddressColumn.ADDRESS_LABEL.getAbsoluteColumnName() + " AS " + ContactAddressColumn.ADDRESS_LABEL.getColumnName() + ", " +
                ContactAddressColumn.CUSTOM_ADDRESS_LABEL.getAbsoluteColumnName() + " AS " + ContactAddressColumn.CUSTOM_ADDRESS_LABEL.getColumnName() + ", " +
                ContactAddressColumn.IS_FAVORITE.getAbsoluteColumnName() + " AS " + ContactAddressColumn.IS_FAVORITE.getColumnName() + ", " +
                ContactAddressColumn.NATIVE_CONTACT_ID.getAbsoluteColumnName() + " AS " + ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName() + ", " +
                TextUtils.join(", ", conversationProjection) + ", -1 AS inbox_group_id," +
                ContactAddressColumn.BLOCKED_STATUS.getAbsoluteColumnName() + " AS " + ContactAddressColumn.BLOCKED_STATUS.getColumnName() +
                " FROM new_thread" +
                " LEFT JOIN contact_address" +
                " ON " + NewThreadColumn.ADDRESS.getAbsoluteColumnName() + " = " + ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName() +
                " INNER JOIN conversation_item" +
                " ON " + NewThreadColumn.LATEST_CONVERSATION_ITEM_ID.getAbsoluteColumnName() + " = " + ConversationItemColumn.ID.getAbsoluteColumnName() +
                " WHERE " + NewThreadColumn.THREAD_TYPE.getAbsoluteColumnName() + " = " + 0 +
                " GROUP BY " + ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName() +
                " HAVING MAX(" + ContactAddressColumn.NATIVE_ADDRESS_ID.getAbsoluteColumnName() + ")" +
                " OR " + ContactAddressColumn.NATIVE_ADDRESS_ID.getAbsoluteColumnName() +
                " IS NULL" +
                // GROUPS
                " UNION ALL SELECT " +
                NewThreadColumn.ID.getColumnName() + ", " +
                NewThreadColumn.DRAFT_MESSAGE.getColumnName() + ", " +
                NewThreadColumn.DRAFT_IMAGE_PATH.getColumnName() + ", " +
                GroupColumn.GROUP_NAME.getColumnName() + " AS display_name, " +
                "GROUP_CONCAT(members, \", \")" + " AS members, " +
                GroupColumn.GROUP_IMAGE_PATH.getColumnName() + " AS image_uri, " +
                "GROUP_CONCAT(group_members_pics, \", \")" + " AS group_members_pics, " +
                GroupColumn.GROUP_ADDRESS.getColumnName() + " AS " + ContactAddressColumn.ADDRESS.getColumnName() + ", -1 AS " + ContactAddressColumn.ADDRESS_LABEL.getColumnName() + ", " +
                "NULL AS " + ContactAddressColumn.CUSTOM_ADDRESS_LABEL.getColumnName() + ", 0 AS " + ContactAddressColumn.IS_FAVORITE.getColumnName() + ", " +
                "-1 AS " + ContactAddressColumn.NATIVE_CONTACT_ID.getColumnName() + ", " + TextUtils.join(", ", conversationProjection) + ", inbox_group_id" +
                ", 0 AS " + ContactAddressColumn.BLOCKED_STATUS.getColumnName() +
                " FROM (SELECT *," + DisplayNameSql.EXPRESSION + " AS display_name, " + DisplayNameSql.EXPRESSION + " AS display_name, " +
                "IFNULL(" + DisplayNameSql.EXPRESSION + ", " + AddressSql.EXPRESSION + ")" + " AS members, " +
                GroupMembersPicsSql.EXPRESSION + " AS group_members_pics, " +
                GroupColumn.ID.getAbsoluteColumnName() + " AS inbox_group_id" +
                " FROM new_thread" +
                " INNER JOIN groups" +
                " ON " + NewThreadColumn.GROUP_ID.getAbsoluteColumnName() + " = " + GroupColumn.ID.getAbsoluteColumnName() +
                " INNER JOIN group_members" +
                " ON " + GroupMemberColumn.GROUP_ID.getAbsoluteColumnName() + " = " + GroupColumn.ID.getAbsoluteColumnName() +
                " LEFT JOIN contact_address" +
                " ON " + ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName() + " = " + GroupMemberColumn.ADDRESS.getAbsoluteColumnName() +
                " INNER JOIN conversation_item" +
                " ON " + NewThreadColumn.LATEST_CONVERSATION_ITEM_ID.getAbsoluteColumnName() + " = " + ConversationItemColumn.ID.getAbsoluteColumnName() +
                " WHERE " + NewThreadColumn.THREAD_TYPE.getAbsoluteColumnName() + " = " + 1 +
                " GROUP BY " + ContactAddressColumn.ADDRESS_E164.getAbsoluteColumnName() + ", " + GroupColumn.ID.getAbsoluteColumnName() +
                " HAVING MAX(" + ContactAddressColumn.NATIVE_ADDRESS_ID.getAbsoluteColumnName() + ")" +
                " OR " + ContactAddressColumn.NATIVE_ADDRESS_ID.getAbsoluteColumnName() +
                " IS NULL" +
                ")" +
                " GROUP BY " + NewThreadColumn.ID.getColumnName() +
                " ORDER BY " + ConversationItemColumn.TIMESTAMP.getAbsoluteColumnName() +
                " DESC ";
        db.execSQL(query);
    }
}
