/*
 * Moves the schema from version 32 to 33 by dropping the error_reports table, and IF EXISTS keeps
 * the step from failing when it is absent.
 */
package com.galvidex.common.db.main.migrations

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration

import androidx.sqlite.db.SupportSQLiteDatabase

internal class Migration32To33(
    analytics: AnalyticsLogger2,
) : AnalyticsMigration(32, 33, analytics) {

    override fun migrateData(database: SupportSQLiteDatabase) {
        database.execSQL("DROP TABLE IF EXISTS error_reports")
    }
}
