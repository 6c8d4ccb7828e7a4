/*
 * Creates account_call_settings, keyed by accountId with two required integer state columns, then
 * passes the database to the injected ErrorHandler; IF NOT EXISTS leaves an existing table of that
 * name as it is, and the handler runs only after the CREATE.
 */
package com.galvidex.common.db.main.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration
import callbacks.ErrorHandler

internal class Migration61To62(analytics: AnalyticsLogger2, private val dataMigration: ErrorHandler) : AnalyticsMigration(61, 62, analytics) {
    override fun migrateData(database: SupportSQLiteDatabase) {
        database.execSQL(
            """CREATE TABLE IF NOT EXISTS `account_call_settings` (
                `accountId` TEXT NOT NULL, 
                `internal_state` INTEGER NOT NULL, 
                `server_state` INTEGER NOT NULL, 
                PRIMARY KEY(`accountId`))"""
        )
        dataMigration.handleError(database)
    }
}
