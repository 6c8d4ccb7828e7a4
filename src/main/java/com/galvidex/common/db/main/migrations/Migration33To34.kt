/*
 * Steps the schema from version 33 to 34 with no change to tables or data, since migrateData only
 * passes one message to Logger2.e.
 */
package com.galvidex.common.db.main.migrations

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration

import androidx.sqlite.db.SupportSQLiteDatabase

import logging.Logger2

internal class Migration33To34(
    analytics: AnalyticsLogger2,
) : AnalyticsMigration(33, 34, analytics) {

    override fun migrateData(database: SupportSQLiteDatabase) {
        Logger2.e("Migrating DB - Empty Migration from 33 to 34")
    }
}
