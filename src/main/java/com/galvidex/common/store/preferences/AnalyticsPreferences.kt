/*
 * Reads and writes analytics and logging flags as booleans in the app-wide shared preferences,
 * with one key per flag. Every getter has a fixed default for a missing key: false for the BSM,
 * perf event, frame metrics, debug logging and error reporting flags, and true for the three
 * logging: keys. The event-logging pair is an alias over the debug-logging key, so both names read
 * and write the same stored value. Nothing is cached, and each call goes straight to the wrapper.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AnalyticsPreferences @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper
) {

    /**
     * False when the key was never written.
     */
    fun isBsmFirstTimeOpened() = preferences.getBoolean(KEY_BSM_FIRST_TIME_OPENED, false)

    fun isReportPerfEvent() = preferences.getBoolean(KEY_REPORT_PERF_EVENT, false)

    /**
     * Frame metrics traces stay off until explicitly enabled.
     */
    fun isFrameMetricsEnabled() = preferences.getBoolean(KEY_FRAME_METRICS_ENABLED, false)

    @Suppress("unused")
    fun isAnalyticsDebugLogging() =
        preferences.getBoolean(KEY_ANALYTICS_DEBUG_LOGGING, false)

    /**
     * Error reporting stays off until a caller stores true.
     */
    fun isErrorReportingEnabled() = preferences.getBoolean(KEY_ERROR_REPORTING_ENABLED, false)

    /**
     * Defaults to true, so signup logging is on until explicitly set to false.
     */
    fun isLoggingSignup() = preferences.getBoolean(KEY_LOGGING_SIGNUP, true)

    fun isLoggingSignupActive() =
        preferences.getBoolean(KEY_LOGGING_SIGNUP_ACTIVE, true)

    fun setBsmFirstTimeOpened(value: Boolean) =
        preferences.putBoolean(KEY_BSM_FIRST_TIME_OPENED, value)

    fun setReportPerfEvent(value: Boolean) =
        preferences.putBoolean(KEY_REPORT_PERF_EVENT, value)

    @Suppress("unused")
    fun setAnalyticsDebugLogging(value: Boolean) =
        preferences.putBoolean(KEY_ANALYTICS_DEBUG_LOGGING, value)

    fun setErrorReportingEnabled(isEnabled: Boolean) =
        preferences.putBoolean(KEY_ERROR_REPORTING_ENABLED, isEnabled)

    fun setLoggingSignup(value: Boolean) = preferences.putBoolean(KEY_LOGGING_SIGNUP, value)

    fun setLoggingSignupActive(value: Boolean) =
        preferences.putBoolean(KEY_LOGGING_SIGNUP_ACTIVE, value)

    /**
     * The analytics debug logging flag under the name the support screen uses.
     */
    fun isEventLoggingEnabled() = isAnalyticsDebugLogging()

    /**
     * Writes the same key as setAnalyticsDebugLogging, so a change through either name shows in
     * both getters.
     */
    fun setEventLoggingEnabled(value: Boolean) = setAnalyticsDebugLogging(value)

    /**
     * True until set to false, like the signup logging flags.
     */
    fun shouldLogInboxView() = preferences.getBoolean(KEY_LOGGING_INBOX_VIEW, true)

    fun setShouldLogInboxView(value: Boolean) =
        preferences.putBoolean(KEY_LOGGING_INBOX_VIEW, value)

    private companion object {
        //region keys
        const val KEY_BSM_FIRST_TIME_OPENED = "key_bsm_first_time_opened"

        // Stored key strings must stay exactly as written; renaming one makes the getter fall back
        // to its default and ignore values already saved.
        const val KEY_REPORT_PERF_EVENT = "report_perf_event"
        const val KEY_FRAME_METRICS_ENABLED = "key_frame_metrics_enabled"
        const val KEY_ANALYTICS_DEBUG_LOGGING = "key_analytics_debug_logging"
        const val KEY_ERROR_REPORTING_ENABLED = "key_error_reporting_enabled"
        // The logging: keys use a different naming style from the key_ ones; keep each as is.
        const val KEY_LOGGING_SIGNUP = "logging:signup"
        const val KEY_LOGGING_SIGNUP_ACTIVE = "logging:signup_active"
        const val KEY_LOGGING_INBOX_VIEW = "logging:inbox_view"
        //endregion keys
    }
}
