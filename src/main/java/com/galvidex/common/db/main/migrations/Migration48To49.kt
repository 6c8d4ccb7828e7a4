/*
 * Takes the schema from 48 to 49 by adding one integer column to new_thread, through a private
 * helper that migrateData calls once.
 */
package com.galvidex.common.db.main.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration

internal class Migration48To49(analytics: AnalyticsLogger2) : AnalyticsMigration(48, 49, analytics) {

    override fun migrateData(database: SupportSQLiteDatabase) {
        addHasFullyCachedColumn(database)
    }

    /**
     * Add a column called `has_fully_cached_conversation` to the thread table.
     */
    private fun addHasFullyCachedColumn(database: SupportSQLiteDatabase) {
        // SQLite adds a NOT NULL column only with a default, so existing threads start at 0.
        val query = "ALTER TABLE new_thread ADD COLUMN has_fully_cached_conversation INTEGER NOT NULL DEFAULT 0"
        database.execSQL(query)
    }

    companion object
}
