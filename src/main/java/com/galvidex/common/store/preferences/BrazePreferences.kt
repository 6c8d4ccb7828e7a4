/*
 * Keeps Braze-related flags, a daily-events timestamp, the account type and per-event counters in
 * the app-wide shared preferences. Each read falls back to a fixed default when its key is
 * missing. Counters are read and rewritten in two separate wrapper calls.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import constants.AccountConstants

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BrazePreferences @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper
) {

    fun isNativeRateUs() = preferences.getBoolean(KEY_NATIVE_RATE_US, false)

    /**
     * The wrapper result is nullable, so the elvis applies INDIVIDUAL a second time; the return is
     * therefore never null.
     */
    fun getAccountType(): String =
        preferences.getStringWithDefault(KEY_ACCOUNT_TYPE, AccountConstants.AccountType.INDIVIDUAL)
            ?: AccountConstants.AccountType.INDIVIDUAL

    /**
     * Returns 0 when no timestamp has been stored.
     */
    fun getLastLoggedDailyEventsTimestamp() =
        preferences.getLong(KEY_LAST_LOGGED_DAILY_EVENTS_TIMESTAMP, 0L)

    fun setNativeRateUs(value: Boolean) = preferences.putBoolean(KEY_NATIVE_RATE_US, value)

    fun setLastLoggedDailyEventsTimestamp(value: Long) =
        preferences.putLong(KEY_LAST_LOGGED_DAILY_EVENTS_TIMESTAMP, value)

    /**
     * False until a session start is recorded.
     */
    fun isBrazeSessionStarted() = preferences.getBoolean(BRAZE_SESSION_STARTED, false)

    fun setBrazeSessionStarted(isSessionStarted: Boolean) =
        preferences.putBoolean(BRAZE_SESSION_STARTED, isSessionStarted)

    /**
     * Counts one more occurrence of the event. The count is stored under the event name itself
     * and starts from 0 when nothing was stored.
     */
    fun recordEvent(eventName: String) =
        preferences.putInt(eventName, preferences.getInt(eventName, 0) + 1)

    private companion object {
        //region keys
        const val KEY_ACCOUNT_TYPE = "Appboy.key_account_type"
        const val KEY_NATIVE_RATE_US = "native_rate_us"
        // recordEvent writes counters under raw event names in this same file, so an event name
        // must not equal any key defined here.
        const val KEY_LAST_LOGGED_DAILY_EVENTS_TIMESTAMP =
            "Appboy.key_last_logged_daily_events_timestamp"
        const val BRAZE_SESSION_STARTED = "braze_session_started"
        //endregion keys
    }
}
