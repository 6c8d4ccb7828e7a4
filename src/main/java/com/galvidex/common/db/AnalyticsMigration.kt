/*
 * Base for Room migrations that report themselves. migrate logs the version step, sends a client
 * analytics event with the start version, end version and database file name, and then hands the
 * real work to the subclass's migrateData. Subclasses supply only migrateData. The completion log
 * runs only when migrateData returns without throwing.
 */
package com.galvidex.common.db

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.galvidex.base.util.AnalyticsLogger2
import logging.Logger2
import org.json.JSONException

abstract class AnalyticsMigration(
    startVersion: Int,
    endVersion: Int,
    private val analytics: AnalyticsLogger2,
) : Migration(startVersion, endVersion) {

    @Throws(JSONException::class)
    override fun migrate(database: SupportSQLiteDatabase) {
        Logger2.debug("Migrating DB from $startVersion to $endVersion")

        // The event is sent before migrateData, so it is recorded even when migrateData then
        // fails.
        analytics.logEvent(
            AnalyticsLogger2.AnalyticType.CLIENT,
            "database_migration",
            "start_version" to startVersion,
            "end_version" to endVersion,
            "db_name" to database.databaseName,
        )

        migrateData(database)

        Logger2.debug("DB Migration ${startVersion}->${endVersion} Complete")
    }

    @Throws(JSONException::class)
    abstract fun migrateData(database: SupportSQLiteDatabase)
}

// File name of the database, taken from its path
private val SupportSQLiteDatabase.databaseName: String
    get() = path?.substringAfterLast(delimiter = "/", missingDelimiterValue = "")
        ?: "<NO PATH>"
