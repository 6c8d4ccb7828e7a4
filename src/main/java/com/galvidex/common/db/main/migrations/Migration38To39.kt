/*
 * Adds an SQLite trigger for the 38-to-39 schema step: after a conversation_item row's
 * message_type is updated to 11, each new_thread row whose latest_conversation_item_id is that
 * row's _id gets thread_type 2.
 */
package com.galvidex.common.db.main.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration

internal class Migration38To39(analytics: AnalyticsLogger2): AnalyticsMigration(38, 39, analytics) {

    override fun migrateData(database: SupportSQLiteDatabase) {
        database.execSQL("""
        CREATE TRIGGER IF NOT EXISTS update_thread_type
        AFTER UPDATE OF message_type ON conversation_item WHEN NEW.message_type = 11
        BEGIN
            UPDATE new_thread
            SET thread_type = 2
            WHERE latest_conversation_item_id = OLD._id;
        END
    """)
    }
}
