/*
 * Adds eight sync-tracking columns to account_communications_metadata, then passes the database to
 * the injected ResultHandler, which therefore runs against the widened table.
 */
package com.galvidex.common.db.main.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration
import callbacks.ResultHandler

internal class Migration55To56(analytics: AnalyticsLogger2, private val dbDataMigration55To56: ResultHandler) : AnalyticsMigration(55, 56, analytics) {

    override fun migrateData(database: SupportSQLiteDatabase) {
        // Add the communications sync columns
        database.execSQL("ALTER TABLE `account_communications_metadata` ADD COLUMN communications_since TEXT")
        database.execSQL("ALTER TABLE `account_communications_metadata` ADD COLUMN startup_mode_since TEXT")
        database.execSQL("ALTER TABLE `account_communications_metadata` ADD COLUMN latest_communications_before TEXT")
        // Integer columns are NOT NULL with DEFAULT 0 because SQLite needs a default to add a NOT
        // NULL column, so existing rows read 0; the TEXT columns stay nullable and read null.
        database.execSQL("ALTER TABLE `account_communications_metadata` ADD COLUMN latest_communications_downloaded_count INTEGER DEFAULT 0 NOT NULL")
        database.execSQL("ALTER TABLE `account_communications_metadata` ADD COLUMN latest_communications_attempt INTEGER DEFAULT 0 NOT NULL")
        database.execSQL("ALTER TABLE `account_communications_metadata` ADD COLUMN latest_communications_error_details TEXT")
        database.execSQL("ALTER TABLE `account_communications_metadata` ADD COLUMN all_conversations_loaded INTEGER DEFAULT 0 NOT NULL")
        database.execSQL("ALTER TABLE `account_communications_metadata` ADD COLUMN is_first_get_communications INTEGER DEFAULT 0 NOT NULL")

        // Runs after every ALTER so the handler can use the new columns; if it throws, the columns
        // above have already been issued.
        dbDataMigration55To56.handleResult(database)
    }
}
