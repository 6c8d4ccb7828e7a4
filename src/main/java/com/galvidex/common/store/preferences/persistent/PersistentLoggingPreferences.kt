/*
 * Keeps flags that gate analytics logging, split over two wrappers: the voicemail source comes
 * from the store under AppPreferencesQualifier, and every other value comes from the one under
 * AutoLoginPreferencesQualifier. Login and login-active flags are kept per account by appending
 * the account id to a base key. The bare base key holds a single global value, read by
 * getGlobalSetting and getGlobalFlag. Most boolean checks read true until a caller stores false.
 * The SLA onboarding, login event and signup event flags default to false instead.
 */
package com.galvidex.common.store.preferences.persistent

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentLoggingPreferences @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper,
    @AutoLoginPreferencesQualifier private val persistentPreferences: SharedPreferencesWrapper,
) {

    /**
     * Unlike the rest of this class, it reads from the AppPreferencesQualifier store, falling back
     * to "web" when unset.
     */
    val voicemailSource: String?
        get() = preferences.getStringWithDefault(KEY_VOICEMAIL_SOURCE, "web")

    val isShouldLogFavoriteCount: Boolean
        get() = persistentPreferences.getBoolean(KEY_LOG_FAVORITE_COUNT, true)

    /**
     * The key is the base key with the account id appended directly, e.g. account "42" reads
     * "logging:login42". An account that was never set reads true.
     */
    fun isLoginLogging(accountId: String): Boolean {
        return persistentPreferences.getBoolean(KEY_LOGGING_LOGIN_SUB_EVENT + accountId, true)
    }

    /**
     * Unlike most flags here, this defaults to false until true is stored.
     */
    var isShouldLogSlaOnboardingEvents: Boolean
        get() = persistentPreferences.getBoolean(KEY_LOG_SLA_ONBOARDING_EVENTS, false)
        set(should) = persistentPreferences.putBoolean(KEY_LOG_SLA_ONBOARDING_EVENTS, should)

    /**
     * Read back by isShouldLogFavoriteCount, which stays true until false is stored.
     */
    fun setShouldLogFavoriteCount(should: Boolean) {
        persistentPreferences.putBoolean(KEY_LOG_FAVORITE_COUNT, should)
    }

    /**
     * A Login subevent has been received for the given account id.
     */
    fun setLoginLogging(accountId: String, should: Boolean) {
        persistentPreferences.putBoolean(KEY_LOGGING_LOGIN_SUB_EVENT + accountId, should)
    }

    /**
     * A Login active subevent has been sent for the given account id.
     */
    fun setLoginActiveLogging(accountId: String, should: Boolean) {
        persistentPreferences.putBoolean(KEY_LOGGING_LOGIN_ACTIVE_SUB_EVENT + accountId, should)
    }

    /**
     * The login subevent flag as kept before it was kept per account; true when never set.
     */
    fun getGlobalSetting(): Boolean =
        persistentPreferences.getBoolean(KEY_LOGGING_LOGIN_SUB_EVENT, true)

    /**
     * The login active subevent flag as kept before it was kept per account; true when never set.
     */
    fun getGlobalFlag(): Boolean =
        persistentPreferences.getBoolean(KEY_LOGGING_LOGIN_ACTIVE_SUB_EVENT, true)

    /**
     * These aliases write the same per-account keys as setLoginLogging and setLoginActiveLogging.
     */
    fun setUserSetting(accountId: String, should: Boolean) = setLoginLogging(accountId, should)

    fun setUserFlag(accountId: String, should: Boolean) = setLoginActiveLogging(accountId, should)

    /**
     * A global flag with no account suffix, read by isLoginEvent with false as the default.
     */
    fun setLoginEvent(should: Boolean) {
        persistentPreferences.putBoolean(KEY_LOGGING_LOGIN_EVENT, should)
    }

    fun setShouldLogEmailNumberBrazeAttribute(should: Boolean) {
        persistentPreferences.putBoolean(KEY_BRAZE_ACCOUNT_CREATION_EMAIL_NUMBER_ATTRIBUTE_LOGGED, should)
    }

    /**
     * Returns true if the login active event has not been sent yet for the given account id.
     */
    fun isLoginActiveLogging(accountId: String): Boolean {
        return persistentPreferences.getBoolean(KEY_LOGGING_LOGIN_ACTIVE_SUB_EVENT + accountId, true)
    }

    fun isLoginEvent(): Boolean {
        return persistentPreferences.getBoolean(KEY_LOGGING_LOGIN_EVENT, false)
    }

    /**
     * Paired with isSignupEvent, which reads false when nothing was written.
     */
    fun setSignupEvent(should: Boolean) {
        persistentPreferences.putBoolean(KEY_LOGGING_SIGNUP_EVENT, should)
    }

    fun isSignupEvent(): Boolean {
        return persistentPreferences.getBoolean(KEY_LOGGING_SIGNUP_EVENT, false)
    }

    /**
     * Stays true until setShouldLogUpgrade(false) is stored.
     */
    fun isShouldLogUpgrade(): Boolean {
        return persistentPreferences.getBoolean(KEY_LOGGING_UPGRADE_SUB_EVENT, true)
    }

    fun setShouldLogUpgrade(should: Boolean) {
        persistentPreferences.putBoolean(KEY_LOGGING_UPGRADE_SUB_EVENT, should)
    }

    fun setSubEventOptionAOnboarding(subEvent: String?) {
        persistentPreferences.putString(KEY_SUB_EVENT_OPTION_A_ONBOARDING, subEvent)
    }

    /**
     * Stays true until setShouldLogSignupAnalytics(false) is called.
     */
    fun shouldLogSignupAnalytics(): Boolean {
        return persistentPreferences.getBoolean(KEY_LOGGING_SIGNUP_ANALYTICS, true)
    }

    fun setShouldLogSignupAnalytics(should: Boolean) {
        persistentPreferences.putBoolean(KEY_LOGGING_SIGNUP_ANALYTICS, should)
    }

    /**
     * Stays true until setShouldReportInstalledApps(false) is called.
     */
    fun shouldReportInstalledApps(): Boolean {
        return persistentPreferences.getBoolean(KEY_REPORT_INSTALLED_APPS, true)
    }

    fun setShouldReportInstalledApps(should: Boolean) {
        persistentPreferences.putBoolean(KEY_REPORT_INSTALLED_APPS, should)
    }

    companion object {

        /**
         * Per-account keys are built by appending an account id to the two login base keys. A new
         * key must therefore never equal one of those bases followed by a possible account id, or
         * the two values would share storage.
         */
        private const val KEY_LOG_SLA_ONBOARDING_EVENTS = "logging:should_log_sla_onboarding_events"
        private const val KEY_VOICEMAIL_SOURCE = "logging:voicemail_source"
        private const val KEY_LOG_FAVORITE_COUNT = "logging:should_log_favorite_count_attribute"
        private const val KEY_LOGGING_LOGIN_SUB_EVENT = "logging:login"
        private const val KEY_LOGGING_LOGIN_ACTIVE_SUB_EVENT = "logging:login_active"
        private const val KEY_BRAZE_ACCOUNT_CREATION_EMAIL_NUMBER_ATTRIBUTE_LOGGED = "logging:should_log_email_number_braze_attribute"
        private const val KEY_LOGGING_LOGIN_EVENT = "logging:login_event"
        private const val KEY_LOGGING_SIGNUP_EVENT = "logging:signup_event"
        private const val KEY_SUB_EVENT_OPTION_A_ONBOARDING = "logging:subevent_option_a_onboarding"
        private const val KEY_LOGGING_UPGRADE_SUB_EVENT = "logging:should_log_upgrade"
        private const val KEY_LOGGING_SIGNUP_ANALYTICS = "logging:should_log_signup_analytics"
        private const val KEY_REPORT_INSTALLED_APPS = "logging:should_report_installed_apps"
    }
}
