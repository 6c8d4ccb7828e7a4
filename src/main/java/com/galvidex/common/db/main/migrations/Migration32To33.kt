package com.galvidex.common.db.main.migrations

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration

import i2.g_2

internal class Migration32To33(
    analytics: AnalyticsLogger2,
) : AnalyticsMigration(32, 33, analytics) {

    override fun migrateData(database: g_2) {
        // IF EXISTS keeps this from failing when the table is absent.
        database.p("DROP TABLE IF EXISTS error_reports")
    }
}
