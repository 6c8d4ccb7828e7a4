/*
 * Room callback that reports database lifecycle events. Creation and destructive migration each
 * write a debug line and send one analytics event to both the TECHNICAL and CLIENT types. Opening
 * only writes a debug line with the version.
 */
package com.galvidex.common.db

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import com.galvidex.base.util.AnalyticsLogger2
import javax.inject.Inject
import logging.Logger2

class RoomDBLoggingCallback @Inject constructor(
    private val analytics: AnalyticsLogger2,
) : RoomDatabase.Callback() {

    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)

        Logger2.debug("DB created detected version: ${db.version} path: ${db.path}")
        analytics.logEventForTypes(
            types = listOf(AnalyticsLogger2.AnalyticType.TECHNICAL, AnalyticsLogger2.AnalyticType.CLIENT),
            eventName = "database_created",
        )
    }

    /**
     * Room calls this after it drops and recreates the database in a destructive migration, so
     * this event marks that existing data was discarded.
     */
    override fun onDestructiveMigration(db: SupportSQLiteDatabase) {
        super.onDestructiveMigration(db)

        Logger2.debug("DB Created via Destructive Migration from version ${db.version}")
        analytics.logEventForTypes(
            types = listOf(AnalyticsLogger2.AnalyticType.TECHNICAL, AnalyticsLogger2.AnalyticType.CLIENT),
            eventName = "destructive_migration",
        )
    }

    override fun onOpen(db: SupportSQLiteDatabase) {
        super.onOpen(db)

        Logger2.debug("Opened DB version ${db.version}")
    }
}
