/*
 * Moves the rows of three tables from an older standalone SQLite database named "bsm_db" into the
 * main database, then deletes that older database. The public migrate method is the only entry
 * point. It opens the legacy file read-only, runs the message, thread and info copies in that
 * order, closes the file, and deletes it. Each copy method walks a SELECT * cursor and inserts one
 * ContentValues per row into the same-named table of the main database, replacing SQL NULLs with
 * "" or 0. All progress and failures go through logError, so one run can be followed in the log.
 */
package com.galvidex.common.db.main.migrations.usecase

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import javax.inject.Inject
import logging.Logger2 as Logger
import schema.BsmInfoColumn
import schema.BsmMessageColumn
import schema.BsmThreadColumn

/**
 * Holds only the Context, which is used to list, locate and delete the app's databases. The main
 * database is not stored; it is passed to migrate on each call.
 */
class BSMDBDataCopyAndDeletion @Inject constructor(
    private val context: Context,
) {

    companion object {}

    /**
     * Copies every row of the legacy bsm_message table into mainDB's bsm_message table. Columns
     * are read by position from BsmMessageColumn.index. SELECT * returns columns in table
     * definition order, so each index must match the legacy table's layout or a value lands in the
     * wrong column. Exceptions are not caught here: migrate catches them, so a failure stops only
     * this table.
     */
    private fun copyBsmMessages(legacyDB: SQLiteDatabase, mainDB: SupportSQLiteDatabase) {
        logError("Commencing BSMMessageEntity Copy")
        val sql = "SELECT * FROM bsm_message"
        // The query has no bind arguments. The use block closes the cursor when it ends, even when
        // an insert throws. If rawQuery yields null, the whole block is skipped, including the
        // count log.
        legacyDB.rawQuery(sql, emptyArray())?.use { bsmMessages ->
            if (bsmMessages.moveToFirst()) {
                // moveToFirst returns false for an empty table, so the loop body never runs on
                // zero rows. The do-while form handles the first row before advancing with
                // moveToNext.
                do {
                    // With CONFLICT_IGNORE, a row that clashes with a key or unique constraint
                    // already in mainDB is skipped silently instead of failing or overwriting. For
                    // example, if mainDB already holds message ID 5, legacy row 5 is dropped and
                    // the existing row is kept. A rerun of the copy therefore does not duplicate
                    // rows.
                    mainDB.insert(
                        table = "bsm_message",
                        conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE,
                        values = ContentValues().apply {
                            // ID is the only column read without an isNull check. Copying it keeps
                            // each legacy row's key in the main table.
                            put(
                                BsmMessageColumn.ID.colName,
                                bsmMessages.getInt(BsmMessageColumn.ID.index),
                            )
                            // Nullable text columns are written as "" instead of NULL. For
                            // example, a legacy row whose BACKEND_ID is NULL is inserted with
                            // BACKEND_ID "".
                            put(
                                BsmMessageColumn.BACKEND_ID.colName,
                                if (bsmMessages.isNull(BsmMessageColumn.BACKEND_ID.index)) {
                                    ""
                                } else {
                                    bsmMessages.getString(BsmMessageColumn.BACKEND_ID.index)
                                },
                            )
                            put(
                                BsmMessageColumn.THREAD_ID.colName,
                                if (bsmMessages.isNull(BsmMessageColumn.THREAD_ID.index)) {
                                    ""
                                } else {
                                    bsmMessages.getString(BsmMessageColumn.THREAD_ID.index)
                                },
                            )
                            put(
                                BsmMessageColumn.INBOX_PREVIEW_TEXT.colName,
                                if (bsmMessages.isNull(BsmMessageColumn.INBOX_PREVIEW_TEXT.index)) {
                                    ""
                                } else {
                                    bsmMessages.getString(BsmMessageColumn.INBOX_PREVIEW_TEXT.index)
                                },
                            )
                            put(
                                BsmMessageColumn.MESSAGE_TEXT.colName,
                                if (bsmMessages.isNull(BsmMessageColumn.MESSAGE_TEXT.index)) {
                                    ""
                                } else {
                                    bsmMessages.getString(BsmMessageColumn.MESSAGE_TEXT.index)
                                },
                            )
                            put(
                                BsmMessageColumn.MEDIA_URL.colName,
                                if (bsmMessages.isNull(BsmMessageColumn.MEDIA_URL.index)) {
                                    ""
                                } else {
                                    bsmMessages.getString(BsmMessageColumn.MEDIA_URL.index)
                                },
                            )
                            put(
                                BsmMessageColumn.MEDIA_PATH.colName,
                                if (bsmMessages.isNull(BsmMessageColumn.MEDIA_PATH.index)) {
                                    ""
                                } else {
                                    bsmMessages.getString(BsmMessageColumn.MEDIA_PATH.index)
                                },
                            )
                            put(
                                BsmMessageColumn.MEDIA_CLICK_URL.colName,
                                if (bsmMessages.isNull(BsmMessageColumn.MEDIA_CLICK_URL.index)) {
                                    ""
                                } else {
                                    bsmMessages.getString(BsmMessageColumn.MEDIA_CLICK_URL.index)
                                },
                            )
                            // Numeric columns use 0 for Int reads and 0L for Long reads in place
                            // of NULL. For example, STATUS NULL becomes 0, and TIMESTAMP NULL
                            // (below) becomes 0L.
                            put(
                                BsmMessageColumn.STATUS.colName,
                                if (bsmMessages.isNull(BsmMessageColumn.STATUS.index)) {
                                    0
                                } else {
                                    bsmMessages.getInt(BsmMessageColumn.STATUS.index)
                                },
                            )
                            put(
                                BsmMessageColumn.TIMESTAMP.colName,
                                if (bsmMessages.isNull(BsmMessageColumn.TIMESTAMP.index)) {
                                    0L
                                } else {
                                    bsmMessages.getLong(BsmMessageColumn.TIMESTAMP.index)
                                },
                            )
                            put(
                                BsmMessageColumn.TYPE.colName,
                                if (bsmMessages.isNull(BsmMessageColumn.TYPE.index)) {
                                    0
                                } else {
                                    bsmMessages.getInt(BsmMessageColumn.TYPE.index)
                                },
                            )
                            put(
                                BsmMessageColumn.DISPLAY_DURATION.colName,
                                if (bsmMessages.isNull(BsmMessageColumn.DISPLAY_DURATION.index)) {
                                    0
                                } else {
                                    bsmMessages.getInt(BsmMessageColumn.DISPLAY_DURATION.index)
                                },
                            )
                            // A NULL expiration is stored as 0L, the same value as an explicit
                            // zero in the legacy row.
                            put(
                                BsmMessageColumn.EXPIRATION_TIMESTAMP.colName,
                                if (bsmMessages.isNull(BsmMessageColumn.EXPIRATION_TIMESTAMP.index)) {
                                    0L
                                } else {
                                    bsmMessages.getLong(BsmMessageColumn.EXPIRATION_TIMESTAMP.index)
                                },
                            )
                            put(
                                BsmMessageColumn.BRAZE_METADATA.colName,
                                if (bsmMessages.isNull(BsmMessageColumn.BRAZE_METADATA.index)) {
                                    ""
                                } else {
                                    bsmMessages.getString(BsmMessageColumn.BRAZE_METADATA.index)
                                },
                            )
                        },
                    )
                } while (bsmMessages.moveToNext())
            }
            // count is the cursor's row count, not the number of rows actually inserted, so rows
            // skipped by CONFLICT_IGNORE are still counted. An empty table logs 0.
            logError("Copied ${bsmMessages.count} BSMMessageEntities")
        }
        // Logged after the cursor is released, and also when rawQuery returned null and nothing
        // was copied.
        logError("BSMMessageEntity Copy Completed")
    }

    /**
     * Follows the same pattern as copyBsmMessages, using BsmThreadColumn positions. ID is copied
     * unchecked, NULL text columns become "", TIMESTAMP NULL becomes 0L and UNREAD_COUNT NULL
     * becomes 0.
     */
    private fun copyBsmThreads(legacyDB: SQLiteDatabase, mainDB: SupportSQLiteDatabase) {
        logError("Commencing BSMThreadEntity Copy")
        // Both the source query and the insert target below use the table name bsm_brand.
        val sql = "SELECT * FROM bsm_brand"
        legacyDB.rawQuery(sql, emptyArray())?.use { bsmThreads ->
            if (bsmThreads.moveToFirst()) {
                do {
                    // Conflicts are ignored as for messages: a thread ID already present in mainDB
                    // keeps its existing row.
                    mainDB.insert(
                        table = "bsm_brand",
                        conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE,
                        values = ContentValues().apply {
                            // The unchecked ID keeps each legacy thread's key unchanged in the
                            // main table.
                            put(
                                BsmThreadColumn.ID.colName,
                                bsmThreads.getInt(BsmThreadColumn.ID.index),
                            )
                            put(
                                BsmThreadColumn.BACKEND_ID.colName,
                                if (bsmThreads.isNull(BsmThreadColumn.BACKEND_ID.index)) {
                                    ""
                                } else {
                                    bsmThreads.getString(BsmThreadColumn.BACKEND_ID.index)
                                },
                            )
                            put(
                                BsmThreadColumn.NAME.colName,
                                if (bsmThreads.isNull(BsmThreadColumn.NAME.index)) {
                                    ""
                                } else {
                                    bsmThreads.getString(BsmThreadColumn.NAME.index)
                                },
                            )
                            put(
                                BsmThreadColumn.PICTURE_URL.colName,
                                if (bsmThreads.isNull(BsmThreadColumn.PICTURE_URL.index)) {
                                    ""
                                } else {
                                    bsmThreads.getString(BsmThreadColumn.PICTURE_URL.index)
                                },
                            )
                            put(
                                BsmThreadColumn.PICTURE_PATH.colName,
                                if (bsmThreads.isNull(BsmThreadColumn.PICTURE_PATH.index)) {
                                    ""
                                } else {
                                    bsmThreads.getString(BsmThreadColumn.PICTURE_PATH.index)
                                },
                            )
                            put(
                                BsmThreadColumn.TIMESTAMP.colName,
                                if (bsmThreads.isNull(BsmThreadColumn.TIMESTAMP.index)) {
                                    0L
                                } else {
                                    bsmThreads.getLong(BsmThreadColumn.TIMESTAMP.index)
                                },
                            )
                            put(
                                BsmThreadColumn.UNREAD_COUNT.colName,
                                if (bsmThreads.isNull(BsmThreadColumn.UNREAD_COUNT.index)) {
                                    0
                                } else {
                                    bsmThreads.getInt(BsmThreadColumn.UNREAD_COUNT.index)
                                },
                            )
                        },
                    )
                } while (bsmThreads.moveToNext())
            }
            // This is the cursor's row count, so it includes rows skipped by CONFLICT_IGNORE.
            logError("Copied ${bsmThreads.count} BSMThreadEntities")
        }
        logError("BSMThreadEntity Copy Completed")
    }

    /**
     * Follows the same pattern for the legacy bsm_info table, using BsmInfoColumn positions. NULL
     * text columns become "". NULL PRIORITY, DISPLAY_DURATION, REPORT_ON_BRAZE and IS_DISMISSABLE
     * become 0, and NULL TIMESTAMP and EXPIRATION_TIMESTAMP become 0L.
     */
    private fun copyBsmInfos(legacyDB: SQLiteDatabase, mainDB: SupportSQLiteDatabase) {
        logError("Commencing BSMInfoEntity Copy")
        val sql = "SELECT * FROM bsm_info"
        legacyDB.rawQuery(sql, emptyArray())?.use { bsmInfos ->
            if (bsmInfos.moveToFirst()) {
                do {
                    // Conflicts are ignored, so an info row whose ID already exists in mainDB is
                    // not replaced.
                    mainDB.insert(
                        table = "bsm_info",
                        conflictAlgorithm = SQLiteDatabase.CONFLICT_IGNORE,
                        values = ContentValues().apply {
                            put(
                                BsmInfoColumn.ID.colName,
                                bsmInfos.getInt(BsmInfoColumn.ID.index),
                            )
                            put(
                                BsmInfoColumn.BACKEND_ID.colName,
                                if (bsmInfos.isNull(BsmInfoColumn.BACKEND_ID.index)) {
                                    ""
                                } else {
                                    bsmInfos.getString(
                                        BsmInfoColumn.BACKEND_ID.index,
                                    )
                                },
                            )
                            put(
                                BsmInfoColumn.MESSAGE.colName,
                                if (bsmInfos.isNull(BsmInfoColumn.MESSAGE.index)) {
                                    ""
                                } else {
                                    bsmInfos.getString(BsmInfoColumn.MESSAGE.index)
                                },
                            )
                            put(
                                BsmInfoColumn.CTA_TEXT.colName,
                                if (bsmInfos.isNull(BsmInfoColumn.CTA_TEXT.index)) {
                                    ""
                                } else {
                                    bsmInfos.getString(BsmInfoColumn.CTA_TEXT.index)
                                },
                            )
                            put(
                                BsmInfoColumn.CTA_URL.colName,
                                if (bsmInfos.isNull(BsmInfoColumn.CTA_URL.index)) {
                                    ""
                                } else {
                                    bsmInfos.getString(BsmInfoColumn.CTA_URL.index)
                                },
                            )
                            put(
                                BsmInfoColumn.PRIORITY.colName,
                                if (bsmInfos.isNull(BsmInfoColumn.PRIORITY.index)) {
                                    0
                                } else {
                                    bsmInfos.getInt(BsmInfoColumn.PRIORITY.index)
                                },
                            )
                            put(
                                BsmInfoColumn.DISPLAY_DURATION.colName,
                                if (bsmInfos.isNull(BsmInfoColumn.DISPLAY_DURATION.index)) {
                                    0
                                } else {
                                    bsmInfos.getInt(BsmInfoColumn.DISPLAY_DURATION.index)
                                },
                            )
                            put(
                                BsmInfoColumn.TIMESTAMP.colName,
                                if (bsmInfos.isNull(BsmInfoColumn.TIMESTAMP.index)) {
                                    0L
                                } else {
                                    bsmInfos.getLong(BsmInfoColumn.TIMESTAMP.index)
                                },
                            )
                            put(
                                BsmInfoColumn.EXPIRATION_TIMESTAMP.colName,
                                if (bsmInfos.isNull(BsmInfoColumn.EXPIRATION_TIMESTAMP.index)) {
                                    0L
                                } else {
                                    bsmInfos.getLong(BsmInfoColumn.EXPIRATION_TIMESTAMP.index)
                                },
                            )
                            // The flag-like columns are read as ints and stored as ints. A NULL
                            // becomes 0, the same as an explicit 0 in the legacy row.
                            put(
                                BsmInfoColumn.REPORT_ON_BRAZE.colName,
                                if (bsmInfos.isNull(BsmInfoColumn.REPORT_ON_BRAZE.index)) {
                                    0
                                } else {
                                    bsmInfos.getInt(BsmInfoColumn.REPORT_ON_BRAZE.index)
                                },
                            )
                            put(
                                BsmInfoColumn.IS_DISMISSABLE.colName,
                                if (bsmInfos.isNull(BsmInfoColumn.IS_DISMISSABLE.index)) {
                                    0
                                } else {
                                    bsmInfos.getInt(BsmInfoColumn.IS_DISMISSABLE.index)
                                },
                            )
                            put(
                                BsmInfoColumn.BRAZE_METADATA.colName,
                                if (bsmInfos.isNull(BsmInfoColumn.BRAZE_METADATA.index)) {
                                    ""
                                } else {
                                    bsmInfos.getString(BsmInfoColumn.BRAZE_METADATA.index)
                                },
                            )
                        },
                    )
                } while (bsmInfos.moveToNext())
            }
            // The count covers the cursor's rows, inserted or ignored, and is 0 for an empty
            // table.
            logError("Copied ${bsmInfos.count} BSMInfoEntity")
        }
        // Logged even when rawQuery returned null.
        logError("BSMInfoEntity Copy Completed")
    }

    /**
     * Every message, including plain progress, is logged at error level with the
     * "BSM_Main_DBMigration" prefix so all migration lines share one tag. When a throwable is
     * given, it is logged as a separate exception entry after the text.
     */
    private fun logError(text: String, throwable: Throwable? = null) {
        Logger.error("BSM_Main_DBMigration $text")
        if (throwable != null) {
            Logger.exception(throwable)
        }
    }

    /**
     * Copies the rows of the legacy "bsm_db" database into [mainDB], then deletes the legacy database.
     */
    fun migrate(mainDB: SupportSQLiteDatabase) {
        // Logs on every call, even when there is nothing to migrate.
        logError("Invoke Called")
        // databaseList returns the names of the app's private databases. The membership check
        // turns migrate into a no-op once bsm_db is gone, so calls after a successful deletion do
        // nothing beyond the log above.
        val names = context.databaseList()
        if ("bsm_db" in names) {
            logError("Commencing Migration")
            try {
                // The path comes from getDatabasePath, which resolves the name inside the app's
                // database directory. The database is opened read-only with no cursor factory. If
                // opening throws, all three copies are skipped and control goes to the outer
                // catch.
                val legacyDB = SQLiteDatabase.openDatabase(
                    context.getDatabasePath("bsm_db").toString(),
                    null,
                    SQLiteDatabase.OPEN_READONLY,
                )
                // Logs whether the returned handle reports itself open.
                logError("Legacy DB ${if (!legacyDB.isOpen) "NOT " else ""}OPENED!")
                // Each table copy has its own try, so a failure in one is logged and the next
                // table is still attempted. Such a failure might be a column index beyond the
                // legacy table's width.
                try {
                    copyBsmMessages(legacyDB, mainDB)
                } catch (e: Exception) {
                    logError("Unable to copy BSM Messages from Legacy table", e)
                }
                try {
                    copyBsmThreads(legacyDB, mainDB)
                } catch (e: Exception) {
                    logError("Unable to copy BSM Threads from Legacy table", e)
                }
                try {
                    copyBsmInfos(legacyDB, mainDB)
                } catch (e: Exception) {
                    logError("Unable to copy BSM Infos from Legacy table", e)
                }
                // Close is guarded on its own so a close failure is logged as such and does not
                // fall into the outer "Unable to Locate or Open" catch. The legacy database is
                // closed before the deletion below runs.
                try {
                    legacyDB.close()
                    logError("DB Closed")
                } catch (e: Exception) {
                    logError("Unable to Close DB", e)
                }
            } catch (e: Exception) {
                // Reached when the legacy file cannot be opened. Deletion below still runs in that
                // case.
                logError("Unable to Locate or Open DB", e)
            }

            // Deletion sits after the try/catch, so it runs whether the copies succeeded, failed
            // or never started. Once the file is gone, the databaseList check keeps later calls
            // from reading it.
            logError("Preparing to delete bsm_db")
            // deleteDatabase returns false when the file was not removed. bsm_db then stays in
            // databaseList, so the next migrate call repeats the whole copy, and CONFLICT_IGNORE
            // keeps rows already copied from being duplicated.
            if (context.deleteDatabase("bsm_db")) {
                // The list is read again only so the log shows which databases remain after the
                // deletion.
                val dbNames = context.databaseList()
                logError("bsm_db DELETED. Process Complete. DBs remaining: ${dbNames.joinToString()}")
            } else {
                logError("bsm_db FAILED TO DELETE!")
            }
        }
    }
}
