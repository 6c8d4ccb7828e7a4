package com.galvidex.textfree.call.support.call

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper

import javax.inject.Inject

/**
 * Represents the local call settings preferences
 */
data class CallSettingsPreferences @Inject constructor(
    @AutoLoginPreferencesQualifier private val preferences: SharedPreferencesWrapper
) {

    /**
     * Whether the call quality should always be shown
     */
    fun isAlwaysShowCallQuality() =
        preferences.getBoolean2(ALWAYS_SHOW_CALL_QUALITY, false)

    /**
     * Whether the call quality should never be shown
     */
    fun isNeverShowCallQuality() =
        preferences.getBoolean2(NEVER_SHOW_CALL_QUALITY, false)

    /**
     * These keys match the switch keys in CallSettingsFragment. Both default to false, so when
     * neither is set, neither mode applies.
     */
    companion object {
        private const val ALWAYS_SHOW_CALL_QUALITY = "always_show_call_quality"
        private const val NEVER_SHOW_CALL_QUALITY = "never_show_call_quality"
    }
}
