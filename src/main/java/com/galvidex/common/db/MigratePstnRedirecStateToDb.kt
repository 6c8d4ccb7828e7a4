/*
 * Copies the PSTN redirect state kept in app preferences into the account_call_settings table for
 * the selected account. It reads both stored values, finds the row flagged isSelected = 1 in
 * common_account_fields, and writes one row with the account id, internal state and server state.
 * Any exception is logged and recorded instead of being thrown, so the calling database step
 * carries on.
 */
package com.galvidex.common.db

import android.database.sqlite.SQLiteDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import callbacks.ErrorHandler
import com.galvidex.base.util.CrashlyticsLogger
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.textfree.call.db.textfree.ContentValueProvider
import javax.inject.Inject

class MigratePstnRedirecStateToDb @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper,
    private val contentValueProvider: ContentValueProvider,
    private val crashlyticsLogger: CrashlyticsLogger,
    private val pingerLogger: PingerLogger
) : ErrorHandler {
    companion object {
        const val MAX_SIZE = 8
    }

    override fun handleError(database: SupportSQLiteDatabase) {
        try {
            // Missing keys fall back to 0 for the internal state and -1 for the server state, and
            // these defaults are written as they are.
            val savedPstnRedirectState = preferences.getInt2("pstn_redirect_state", 0)
            val savedPstnServerState = preferences.getInt2("pstn_redirect_server_state", -1)

            val selectQuery = "SELECT accountId FROM common_account_fields WHERE isSelected = 1"
            database.query(selectQuery).use {
                with(it) {
                    // Only the first selected account gets a row. If no account is selected,
                    // nothing is written.
                    if (moveToFirst()) {
                        val accountId = getString(0)

                        val values = contentValueProvider.createEmptyValues()
                        values.put("accountId", accountId)
                        values.put("internal_state", savedPstnRedirectState)
                        values.put("server_state", savedPstnServerState)
                        // With CONFLICT_REPLACE, a row that clashes on a unique key replaces the
                        // existing row instead of failing the insert.
                        database.insert("account_call_settings", SQLiteDatabase.CONFLICT_REPLACE, values)
                    }
                }
            }
        } catch (e: Exception) {
            pingerLogger.logInfo("Exception when migrating pstn redirect state from prefs to db: $e")
            crashlyticsLogger.recordException(e)
        }
    }
}
