/*
 * Stores analytics-related flags, per-event counters, a daily logging timestamp and an account
 * type in an injected shared-preferences wrapper. Event counters use the event name itself as the
 * preference key, while fixed settings use the private key constants below. Each getter supplies a
 * default when its key is absent.
 */
package com.galvidex.common.store.preferences

import analytics.UserAttributeNames
import com.galvidex.common.store.AppPreferencesQualifier as PreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Wrapper class for preferences used by Appboy.
 */
@Singleton
class AppboyPreferences @Inject constructor(
    @PreferencesQualifier private val preferences: SharedPreferencesWrapper
) {

    /**
     * Deletes whatever is stored under this name, which is the same key that the event counters
     * read and write.
     */
    fun removeEvent(eventName: String) {
        preferences.remove(eventName)
    }

    var isNativeRateUs: Boolean
        get() = preferences.getBoolean(Property.NATIVE_RATE_US_APP, false)
        set(isNativeRateUs) = preferences.putBoolean(Property.NATIVE_RATE_US_APP, isNativeRateUs)

    /**
     * An event with no stored count reads as 0, so the first call stores 1.
     */
    fun incrementEventCount(eventName: String) {
        val eventCount = getEventCount(eventName)
        setEventCount(eventName, eventCount + 1)
    }

    fun getEventCount(eventName: String): Int {
        return preferences.getInt(eventName, 0)
    }

    fun setEventCount(eventName: String, eventCount: Int) {
        preferences.putInt(eventName, eventCount)
    }

    fun setLastLoggedDailyEventsTimestamp(lastLoggedDailyEventsTimestamp: Long) {
        preferences.putLong(
            Property.LAST_LOGGED_DAILY_EVENTS_TIMESTAMP_PROPERTY,
            lastLoggedDailyEventsTimestamp
        )
    }

    /**
     * Returns 0 when no timestamp has been saved yet.
     */
    fun getLastLoggedDailyEventsTimestamp(): Long {
        return preferences.getLong(
            Property.LAST_LOGGED_DAILY_EVENTS_TIMESTAMP_PROPERTY,
            0L
        )
    }

    /**
     * The individual-account default is applied when the key is absent and again if the wrapper
     * returns null.
     */
    fun getAccountType(): String {
        return preferences.getString(
            Property.ACCOUNT_TYPE,
            UserAttributeNames.Value.INDIVIDUAL
        ) ?: UserAttributeNames.Value.INDIVIDUAL
    }

    fun setHasEarnedMinutes(hasEarnedMinutes: Boolean) {
        preferences.putBoolean(Property.HAS_EARNED_MINUTES, hasEarnedMinutes)
    }

    fun getHasEarnedMinutes(): Boolean {
        return preferences.getBoolean(Property.HAS_EARNED_MINUTES, false)
    }

    /**
     * Event counters share this store, so an event name equal to one of these keys would read and
     * write that setting.
     */
    private object Property {
        val ACCOUNT_TYPE = "Appboy.key_account_type"
        val LAST_LOGGED_DAILY_EVENTS_TIMESTAMP_PROPERTY =
            "Appboy.key_last_logged_daily_events_timestamp"
        val HAS_EARNED_MINUTES = "has_earned_minutes"
        val NATIVE_RATE_US_APP = "native_rate_us"
    }
}
