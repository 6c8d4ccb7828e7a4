/*
 * Reads registration and account values from the app preferences store. It has no setters, so
 * these keys must be written elsewhere.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SidelinePreferences @Inject constructor(
    @AppPreferencesQualifier
    private val preferences: SharedPreferencesWrapper
) {

    /**
     * False when the key was never written.
     */
    fun isLimitedAccount(): Boolean =
        preferences.getBoolean(PREF_WAS_LIMITED_ACCOUNT, false)

    fun getPhoneNumberToRegister(): String? =
        preferences.getString(PREF_PHONE_NO_TO_REGISTER, null)

    /**
     * Returns -1 when no send has been recorded, so callers can tell that case apart from a real
     * millisecond timestamp.
     */
    fun getLastSentValidationSmsTimestamp(): Long =
        preferences.getLong(PREF_LAST_SENT_VALIDATION_SMS_TIMESTAMP, -1)

    fun getCustomAppboyAttributeOnboarding(): String? =
        preferences.getString(PREF_CUSTOM_APPBOY_ATTRIBUTE_ONBOARDING, null)

    private companion object {
        // The keys use different prefixes, and each one must match the name used where the value
        // is written, character for character.
        const val PREF_WAS_LIMITED_ACCOUNT = "User.was_limited_account"
        const val PREF_PHONE_NO_TO_REGISTER = "Registration.phone_no_to_register"
        const val PREF_CUSTOM_APPBOY_ATTRIBUTE_ONBOARDING = "logging:custom_appboy_attribute_onboarding"
        const val PREF_LAST_SENT_VALIDATION_SMS_TIMESTAMP =
            "Registration.last_sent_validation_sms_timestamp"
    }
}
