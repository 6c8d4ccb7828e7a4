/*
 * Moves per-user communications sync state from the auto-login preferences into the
 * account_communications_metadata table, keyed by the selected account. It reads eight preference
 * values and looks up the selected account in common_account_fields. It keeps any unread_count
 * already stored for that account and writes one row combining them. Failures are logged to
 * PingerLogger and recorded with Crashlytics instead of being thrown, so the surrounding database
 * work continues.
 */
package com.galvidex.common.db

import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import callbacks.ResultHandler
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.textfree.call.db.textfree.ContentValueProvider
import javax.inject.Inject

class MigrateUserSpecificDataPrefsToAccountCommunicationsMetadataDb @Inject constructor(
    @AutoLoginPreferencesQualifier private val sPersistentPreferences: SharedPreferencesWrapper,
    private val contentValueProvider: ContentValueProvider,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val pingerLogger: PingerLogger
) : ResultHandler {
    companion object {
        const val MAX_SIZE = 8
    }

    override fun handleResult(database: SupportSQLiteDatabase) {
        try {
            // Absent keys fall back to the defaults given in each call. first_get_communications
            // defaults to true, while the other flag defaults to false and the counters default to
            // 0.
            val communicationsSince = sPersistentPreferences.getStringWithDefault("get_communications_since_date", "")
            val startupModeSince = sPersistentPreferences.getStringWithDefault("get_communications_since_date_startmode", "")
            val latestCommunicationsBefore = sPersistentPreferences.getStringWithDefault("get_latest_communications_before", "")
            val latestCommunicationsDownloadedCount = sPersistentPreferences.getInt2("latest_communications_downloaded_count", 0)
            val latestCommunicationsAttempt = sPersistentPreferences.getInt2("latest_communications_attempt", 0)
            val latestCommunicationsErrorDetails = sPersistentPreferences.getStringWithDefault("latest_communications_error", "")
            val allConversationsLoaded = sPersistentPreferences.getBoolean2("all_conversations_loaded", false)
            val isFirstGetCommunications = sPersistentPreferences.getBoolean2("first_get_communications", true)

            val selectQuery = "SELECT accountId FROM common_account_fields WHERE isSelected = 1"
            database.query(selectQuery).use {
                with(it) {
                    // Only the first account with isSelected = 1 is migrated. If none is selected,
                    // no row is written.
                    if (moveToFirst()) {
                        val accountId = getString(0)

                        // The stored unread_count is read first and written back in the new row,
                        // so the value already kept for this account carries over. With no
                        // existing row for the account it becomes 0.
                        val cursor = database.query(
                            "SELECT unread_count FROM account_communications_metadata WHERE accountId=?",
                            arrayOf(accountId)
                        )
                        val unreadCount = cursor.use {
                            with(cursor) {
                                if (cursor.moveToFirst()) {
                                    cursor.getInt(0)
                                } else 0
                            }
                        }

                        val values = contentValueProvider.createEmptyValues()
                        values.put("accountId", accountId)
                        values.put("communications_since", communicationsSince)
                        values.put("startup_mode_since", startupModeSince)
                        values.put("latest_communications_before", latestCommunicationsBefore)
                        values.put("latest_communications_downloaded_count", latestCommunicationsDownloadedCount)
                        values.put("latest_communications_attempt", latestCommunicationsAttempt)
                        values.put("latest_communications_error_details", latestCommunicationsErrorDetails)
                        values.put("all_conversations_loaded", allConversationsLoaded)
                        values.put("is_first_get_communications", isFirstGetCommunications)
                        values.put("unread_count", unreadCount)
                        // With CONFLICT_REPLACE, a clash with an existing row on a unique key
                        // replaces that row instead of failing the insert.
                        database.insert("account_communications_metadata", SQLiteDatabase.CONFLICT_REPLACE, values)
                    }
                }
            }
        } catch (e: Exception) {
            pingerLogger.logInfo("Exception when migrating data for version 56 from prefs to db: $e")
            crashlyticsLogger.recordException(e)
        }
    }
}
