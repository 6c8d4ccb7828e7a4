/*
 * Moves the main database from version 64 to 65 by adding a media_type text column, defaulting to
 * 'none', to both bsm_message and conversation_item. The migrated database is then passed to the
 * injected CompletionHandler.
 */
package com.galvidex.common.db.main.migrations

import callbacks.CompletionHandler

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration

import androidx.sqlite.db.SupportSQLiteDatabase

import javax.inject.Inject

internal class MainDBMigration64To65 @Inject constructor(
    analytics: AnalyticsLogger2,
    private val dbMigration64To65: CompletionHandler
) :
    AnalyticsMigration(64, 65, analytics) {

    companion object {
        /**
         * SQLite only adds a NOT NULL column when it has a non-null default, which also fills the
         * existing rows with 'none'.
         */
        private const val ADD_MEDIA_TYPE_MESSAGE_SQL =
                "ALTER TABLE bsm_message \n" +
                "ADD COLUMN media_type TEXT NOT NULL DEFAULT 'none'"

        private const val ADD_MEDIA_TYPE_CONVERSATION_SQL =
                "ALTER TABLE conversation_item \n" +
                "ADD COLUMN media_type TEXT NOT NULL DEFAULT 'none'"
    }

    override fun migrateData(database: SupportSQLiteDatabase) {
        database.execSQL(ADD_MEDIA_TYPE_MESSAGE_SQL)
        database.execSQL(ADD_MEDIA_TYPE_CONVERSATION_SQL)

        // Runs after both ALTER statements, so the handler sees the new columns.
        dbMigration64To65.handleComplete(database)
    }
}
