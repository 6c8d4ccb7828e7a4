/*
 * Moves the schema from version 31 to 32 by adding a spam_info integer column to
 * conversation_item, with existing rows defaulting to 0.
 */
package com.galvidex.common.db.main.migrations

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration

import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration31To32(
    analytics: AnalyticsLogger2,
) : AnalyticsMigration(31, 32, analytics) {

    override fun migrateData(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE conversation_item ADD spam_info INTEGER DEFAULT 0")
    }
}
