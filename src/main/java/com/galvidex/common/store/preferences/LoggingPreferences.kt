package com.galvidex.common.store.preferences

import analytics2.eventName
import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds preferences for general logging functionality.
 */
@Singleton
class LoggingPreferences @Inject constructor(@AppPreferencesQualifier private val preferences: SharedPreferencesWrapper) {

    // ---------- Log-related methods ----------

    fun setLoggingEnabled(enabled: Boolean) {
        // The flag is stored under the key held in eventName, and the getter reads
        // that same key.
        preferences.putBoolean(eventName, enabled)
    }

    fun isLoggingEnabled(): Boolean {
        // An absent key reads as disabled.
        return preferences.getBoolean(eventName, false)
    }
}
