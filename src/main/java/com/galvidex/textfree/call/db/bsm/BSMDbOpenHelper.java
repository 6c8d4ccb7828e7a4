/*
 * Defines and migrates the SQLite schema for brand messages: a brand table, a message table, an
 * info table with a backend_id index, and three triggers that keep each brand's unread_count in
 * step with its messages. onCreate builds the current schema in one pass through createTables,
 * while onUpgrade applies column and table additions step by step from the stored version. SQL
 * text is assembled with StringBuilders, and the table and trigger statements use IF NOT EXISTS.
 * The injectable constructor fixes the version at 7, the version the last upgrade step reaches.
 */
package com.galvidex.textfree.call.db.bsm;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galvidex.textfree.call.db.base.BaseDbOpenHelper;
import com.galvidex.textfree.call.db.textfree.CoreDatabaseErrorHandler;
import com.galvidex.textfree.call.util.coredb.CoreDbHandler;
import com.galvidex.textfree.call.util.coredb.SqlStatementGenerator;

import javax.inject.Inject;

public class BSMDbOpenHelper extends BaseDbOpenHelper {

    private static final String DATABASE_NAME = "bsm_db";

    SqlStatementGenerator sqlGenerator;

    @Inject
    public BSMDbOpenHelper(Context context, CoreDbHandler dbHandler, SqlStatementGenerator sqlGenerator,
                           CoreDatabaseErrorHandler errorHandler) {
        // Version 7 must move with onUpgrade: the switch has no case for 7, so raising this number
        // without adding a case leaves existing databases unchanged.
        this(context, 7, dbHandler, sqlGenerator, errorHandler);
    }

    public BSMDbOpenHelper(Context context, int dbVersion, CoreDbHandler dbHandler, SqlStatementGenerator sqlGenerator, CoreDatabaseErrorHandler errorHandler) {
        super(context, DATABASE_NAME, null, dbVersion, dbHandler, errorHandler);
        this.sqlGenerator = sqlGenerator;
    }

    // Recounts the unread messages (status 1) of every brand
    private StringBuilder buildUnreadCountUpdate() {
        // A new builder is returned on each call because every trigger appends it into its own
        // statement. The UPDATE has no WHERE, so every brand row is recounted: a brand counts the
        // messages whose thread_id equals its backend_id and whose status is 1, and a brand with
        // none gets 0.
        return new StringBuilder("UPDATE ").append("bsm_brand")
                .append(" SET ").append("unread_count")
                .append(" = (SELECT COUNT (").append("bsm_message").append(".").append("_id")
                .append(") FROM ").append("bsm_message")
                .append(" WHERE ").append("thread_id").append(" = ")
                .append("bsm_brand").append(".").append("backend_id")
                .append(" AND ").append("status").append(" = ")
                .append(1).append(") ;");
    }

    private String createDeleteTrigger() {
        StringBuilder triggerStringBuilder = buildUnreadCountUpdate();
        return new StringBuilder(" CREATE TRIGGER IF NOT EXISTS bsm_message_delete AFTER DELETE ON ")
                .append("bsm_message").append(" BEGIN ").append(triggerStringBuilder).append(" END")
                .toString();
    }

    private String createInsertTrigger() {
        StringBuilder triggerStringBuilder = buildUnreadCountUpdate();
        // Fires after every insert into bsm_message, so a newly stored unread message is counted
        // at once.
        return new StringBuilder("CREATE TRIGGER IF NOT EXISTS bsm_message_insert AFTER INSERT ON ")
                .append("bsm_message").append(" BEGIN ").append(triggerStringBuilder).append("END")
                .toString();
    }

    private String createUpdateTrigger() {
        StringBuilder triggerStringBuilder = buildUnreadCountUpdate();
        // Fires only on updates that set status; an update that sets only thread_id does not fire
        // it, so counts are not refreshed then.
        return new StringBuilder(" CREATE TRIGGER IF NOT EXISTS bsm_message_update AFTER UPDATE OF ")
                .append("status").append(" ON ").append("bsm_message")
                .append(" BEGIN ").append(triggerStringBuilder).append(" END")
                .toString();
    }

    private void createTriggers(SQLiteDatabase db) {
        db.execSQL(createInsertTrigger());
        db.execSQL(createUpdateTrigger());
        db.execSQL(createDeleteTrigger());
    }

    private void createBrandTable(SQLiteDatabase db) {
        db.execSQL(new StringBuilder("CREATE TABLE IF NOT EXISTS ").append("bsm_brand")
                .append(" (")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                .append("backend_id").append(" TEXT NOT NULL").append(", ")
                .append("name").append(" TEXT").append(", ")
                .append("picture_url").append(" TEXT").append(", ")
                .append("picture_path").append(" TEXT").append(", ")
                .append("time_stamp").append(" INTEGER").append(", ")
                .append("unread_count").append(" INTEGER").append(")")
                .toString());
    }

    private void createMessageTable(SQLiteDatabase db) {
        // Already holds every column the upgrade steps add to bsm_message, so a fresh install
        // starts at the full version 7 layout and never runs those steps.
        db.execSQL(new StringBuilder("CREATE TABLE IF NOT EXISTS ").append("bsm_message")
                .append(" (")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                .append("backend_id").append(" TEXT NOT NULL").append(", ")
                .append("thread_id").append(" TEXT").append(", ")
                .append("inbox_preview_text").append(" TEXT").append(", ")
                .append("message").append(" TEXT").append(", ")
                .append("media_url").append(" TEXT").append(", ")
                .append("media_path").append(" TEXT").append(", ")
                .append("media_click_url").append(" TEXT").append(", ")
                .append("status").append(" INTEGER").append(", ")
                .append("time_stamp").append(" INTEGER").append(", ")
                .append("type").append(" INTEGER").append(", ")
                .append("display_duration").append(" INTEGER").append(", ")
                .append("expire_time_stamp").append(" INTEGER").append(", ")
                .append("appboy_metadata").append(" TEXT")
                .append(")")
                .toString());
    }

    private void createInfoTable(SQLiteDatabase db) {
        // Also created here with the columns that the later upgrade steps add, so a new database
        // needs none of those steps.
        db.execSQL(new StringBuilder("CREATE TABLE IF NOT EXISTS ").append("bsm_info")
                .append(" (")
                .append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT").append(", ")
                .append("backend_id").append(" TEXT NOT NULL").append(", ")
                .append("message").append(" TEXT NOT NULL").append(", ")
                .append("cta_text").append(" TEXT NOT NULL").append(", ")
                .append("cta_url").append(" TEXT NOT NULL").append(", ")
                .append("priority").append(" INTEGER").append(", ")
                .append("display_duration").append(" INTEGER").append(", ")
                .append("time_stamp").append(" INTEGER").append(", ")
                .append("expire_time_stamp").append(" INTEGER").append(", ")
                .append("report_on_app_boy").append(" INTEGER").append(", ")
                .append("is_dismissible").append(" INTEGER").append(", ")
                .append("braze_metadata").append(" TEXT")
                .append(")")
                .toString());
    }

    private void createBackendIdIndex(SQLiteDatabase db) {
        // The exact SQL of this index over bsm_info.backend_id comes from SqlStatementGenerator.
        String infoBackendIdIndex = sqlGenerator.buildCreateIndexStatement
                (true, "bsm_info", null, "backend_id");
        db.execSQL(infoBackendIdIndex);
    }

    private void addAppboyMetadataColumn(SQLiteDatabase db) {
        addColumn(db, "bsm_message", "appboy_metadata", "TEXT");
    }

    private void addMessageDisplayColumns(SQLiteDatabase db) {
        // The type strings carry DEFAULT 0, so rows that already exist read 0 in the new columns.
        addColumn(db, "bsm_message", "display_duration", "INTEGER DEFAULT 0");
        addColumn(db, "bsm_message", "expire_time_stamp", "INTEGER DEFAULT 0");
        // Creates the delete trigger within this step; IF NOT EXISTS makes it a no-op where the
        // trigger already exists.
        db.execSQL(createDeleteTrigger());
    }

    private void addReportOnAppBoyColumn(SQLiteDatabase db) {
        addColumn(db, "bsm_info", "report_on_app_boy", "INTEGER DEFAULT 0");
    }

    private void addIsDismissibleColumn(SQLiteDatabase db) {
        // Unlike the other added flags, this one defaults to 1, so info rows that already exist
        // read 1 here.
        addColumn(db, "bsm_info", "is_dismissible", "INTEGER DEFAULT 1");
    }

    private void addBrazeMetadataColumn(SQLiteDatabase db) {
        addColumn(db, "bsm_info", "braze_metadata", "TEXT");
    }

    private void createInfoTableAndIndex(SQLiteDatabase db) {
        createInfoTable(db);
        createBackendIdIndex(db);
    }

    /**
     * The index needs bsm_info and the triggers name bsm_message and bsm_brand, so both come after
     * the table statements.
     */
    protected void createTables(SQLiteDatabase db) {
        createBrandTable(db);
        createMessageTable(db);
        createInfoTable(db);
        createBackendIdIndex(db);
        createTriggers(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There are no break statements: execution starts at the case matching oldVersion and
        // falls through every later case. For example, oldVersion 4 runs addReportOnAppBoyColumn,
        // addIsDismissibleColumn and addBrazeMetadataColumn, reaching version 7. newVersion is not
        // read, and an oldVersion outside 1 to 6 matches no case, so nothing runs.
        switch (oldVersion) {
            case 1: //first upgrade of db, from v1 to v2
                addMessageDisplayColumns(db);
            case 2: //from v2 to v3
                createInfoTableAndIndex(db);
            case 3: //from v3 to v4
                addAppboyMetadataColumn(db);
            case 4: //from v4 to v5
                addReportOnAppBoyColumn(db);
            case 5: //from v5 to v6
                addIsDismissibleColumn(db);
            case 6: //from v6 to v7
                addBrazeMetadataColumn(db);
        }
    }
}
