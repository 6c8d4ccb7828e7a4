/*
 * Keeps three nullable SSO strings (user id, account id and pin) under separate keys in the
 * AutoLoginPreferencesQualifier store, each read as null when absent. clearSsoCredentials removes
 * all three in one remove call, so every getter returns null afterwards.
 */
package com.galvidex.common.store.preferences.persistent

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentSSOPreferences @Inject constructor(
    @AutoLoginPreferencesQualifier private val preferences: SharedPreferencesWrapper,
) {

    var ssoUserId: String?
        get() = preferences.getStringWithDefault(KEY_SSO_USER_ID, null)
        set(ssoUserId) {
            preferences.putString(KEY_SSO_USER_ID, ssoUserId)
        }

    var ssoAccountId: String?
        get() = preferences.getStringWithDefault(KEY_SSO_ACCOUNT_ID, null)
        set(ssoAccountId) {
            preferences.putString(KEY_SSO_ACCOUNT_ID, ssoAccountId)
        }

    var ssoPin: String?
        get() = preferences.getStringWithDefault(KEY_SSO_PIN, null)
        set(ssoPin) {
            preferences.putString(KEY_SSO_PIN, ssoPin)
        }

    fun clearSsoCredentials() {
        preferences.remove(KEY_SSO_ACCOUNT_ID, KEY_SSO_PIN, KEY_SSO_USER_ID)
    }

    companion object {

        /**
         * These strings are the persisted key names, and clearSsoCredentials has to list any key
         * added here.
         */
        private const val KEY_SSO_USER_ID = "sso_user_id"
        private const val KEY_SSO_ACCOUNT_ID = "sso_account_id"
        private const val KEY_SSO_PIN = "sso_pin"
    }
}
