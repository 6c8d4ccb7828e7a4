/*
 * Runs four statements in order: deletes one bsm_info row by backend_id, adds a nullable
 * account_id column, reads the selected account from common_account_fields, and stamps that
 * account onto rows whose backend_id is in a fixed list.
 */
package com.galvidex.common.db.main.migrations

import androidx.sqlite.db.SupportSQLiteDatabase
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.db.AnalyticsMigration

/**
 * Migration for bsm data: removes the minutes message and assigns the existing bsm messages to the selected account.
 */
internal class Migration60To61(analytics: AnalyticsLogger2) : AnalyticsMigration(60, 61, analytics) {

    override fun migrateData(database: SupportSQLiteDatabase) {
        database.execSQL("DELETE FROM bsm_info WHERE backend_id = 'get_minutes_generated_id'")
        // Nullable with no default, so rows outside the list below, and every row when no account
        // is selected, keep null.
        database.execSQL("ALTER TABLE bsm_info ADD COLUMN account_id TEXT")

        val selectedAccount = database.query(
            "SELECT accountId  FROM common_account_fields WHERE isSelected = 1"
        ).use {
            // Only the first selected row is used; with none, the let block below is skipped.
            if (it.moveToNext()) {
                it.getString(0)
            } else {
                null
            }
        }

        selectedAccount?.let {
            val query = """
                UPDATE bsm_info 
                SET account_id = ? 
                WHERE backend_id IN ('calendar_disconnected_id',
                    'assign_number_client_generated_id',
                    'notifications_off_client_generated_id',
                    'voicemail_on_client_generated_id',
                    'voip_calling_id',
                    'portin_pending_id',
                    'portin_completed_id',
                    'fms_lite_download_in_progress')
            """.trimMargin()

            database.execSQL(query, arrayOf(it))
        }
    }
}
