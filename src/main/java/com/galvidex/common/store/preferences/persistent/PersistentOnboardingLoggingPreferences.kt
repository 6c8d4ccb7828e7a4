/*
 * Holds two nullable strings, a pending login event and a pending sign-up event, each under its
 * own key in the AutoLoginPreferencesQualifier store and read as null when absent. The function
 * pairs are aliases that go through the properties, so both forms share storage.
 */
package com.galvidex.common.store.preferences.persistent

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentOnboardingLoggingPreferences @Inject constructor(
    @AutoLoginPreferencesQualifier private val preferences: SharedPreferencesWrapper,
) {

    var onboardingLoggingLogin: String?
        get() = preferences.getStringWithDefault(KEY_TF_ONBOARDING_LOGGING_LOGIN, null)
        set(onboardingLoggingLogin) {
            preferences.putString(KEY_TF_ONBOARDING_LOGGING_LOGIN, onboardingLoggingLogin)
        }

    var onboardingLoggingSignUp: String?
        get() = preferences.getStringWithDefault(KEY_TF_ONBOARDING_LOGGING_SIGN_UP, null)
        set(onboardingLoggingSignUp) {
            preferences.putString(KEY_TF_ONBOARDING_LOGGING_SIGN_UP, onboardingLoggingSignUp)
        }

    /** Other names callers use for [onboardingLoggingSignUp] and [onboardingLoggingLogin]. */
    fun getPendingSignUpEvent(): String? = onboardingLoggingSignUp

    /**
     * Goes through the property setter, so the value lands under the sign-up key that
     * onboardingLoggingSignUp and getPendingSignUpEvent read.
     */
    fun setPendingSignUpEvent(event: String?) {
        onboardingLoggingSignUp = event
    }

    fun getPendingLoginEvent(): String? = onboardingLoggingLogin

    /**
     * Writes the login key through onboardingLoggingLogin.
     */
    fun setPendingLoginEvent(event: String?) {
        onboardingLoggingLogin = event
    }

    companion object {

        private const val KEY_TF_ONBOARDING_LOGGING_LOGIN = "tf_onboarding_logging_login"
        private const val KEY_TF_ONBOARDING_LOGGING_SIGN_UP = "tf_onboarding_logging_sign_up"
    }
}
