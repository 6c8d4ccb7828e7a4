/*
 * Keeps login and user identity values in the store injected under AutoLoginPreferencesQualifier.
 * These are the last logged-in user and selected account, the auth and credential times, and a
 * per-user new-user flag. Several values are written here with no getter in this class.
 */
package com.galvidex.common.store.preferences.persistent

import com.galvidex.common.store.AutoLoginPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PersistentUserPreferences @Inject constructor(
    @AutoLoginPreferencesQualifier
    private val sPersistentPreferences: SharedPreferencesWrapper
) {

    /**
     * Defaults to "" rather than null, unlike getLastSelectedAccountId, so an id that was never
     * set reads as an empty string.
     */
    fun getLastLoggedInUserId(): String? =
        sPersistentPreferences.getString(USER_ID_LAST_LOGGED_IN, "")

    fun setLastLoggedInUserId(value: String?) {
        sPersistentPreferences.putString(USER_ID_LAST_LOGGED_IN, value)
    }

    fun getLastSelectedAccountId(): String? =
        sPersistentPreferences.getString(LAST_SELECTED_ACCOUNT_ID, null)

    fun setLastSelectedAccountId(value: String?) {
        sPersistentPreferences.putString(LAST_SELECTED_ACCOUNT_ID, value)
    }

    /**
     * Returns 0 when no successful auth time has been stored.
     */
    fun getTimeOfSuccessfulAuth(): Long =
        sPersistentPreferences.getLong(PREF_TIME_OF_SUCCESSFUL_AUTH, 0)

    /**
     * The flag is kept per user under the base key, a dot and the user id. For user id 42 the key
     * is key_new_user.42. Returns false when never set.
     */
    fun isNewUser(userID: String): Boolean {
        return sPersistentPreferences.getBoolean(
            "${PREF_IS_NEW_USER}.${userID}",
            false
        )
    }

    fun setLastLogoutSource(state: String?) {
        sPersistentPreferences.putString(PREF_LAST_LOGOUT_SOURCE, state)
    }

    /**
     * Must build the same key as isNewUser, or the flag written here would never be read.
     */
    fun setNewUser(userID: String, isNew: Boolean) {
        sPersistentPreferences.putBoolean("$PREF_IS_NEW_USER.$userID", isNew)
    }

    fun setTimeOfSuccessfulAuth(timeOfSuccessfulAuth: Long) {
        sPersistentPreferences.putLong(PREF_TIME_OF_SUCCESSFUL_AUTH, timeOfSuccessfulAuth)
    }

    fun setCredentialsSavedTime(credentialsSavedTime: Long) {
        sPersistentPreferences.putLong(PREF_CREDENTIALS_SAVED_TIME, credentialsSavedTime)
    }

    /**
     * Separate from the last logged-in user id, which ClearPreviousUserData compares against.
     */
    fun setUsername(value: String?) {
        sPersistentPreferences.putString(PREF_USERNAME, value)
    }

    /**
     * Written under its own key, separate from the last logged-in user id key.
     */
    fun setUserId(value: String?) {
        sPersistentPreferences.putString(PREF_USER_ID, value)
    }

    private companion object {
        const val USER_ID_LAST_LOGGED_IN = "last_logged_in_user_id"
        const val LAST_SELECTED_ACCOUNT_ID = "last_selected_account_id"
        const val PREF_IS_NEW_USER = "key_new_user"
        const val PREF_LAST_LOGOUT_SOURCE = "App.KEY_LAST_LOGOUT_SOURCE"
        const val PREF_TIME_OF_SUCCESSFUL_AUTH = "App.KEY_TIME_OF_SUCCESSFUL_AUTH"
        const val PREF_CREDENTIALS_SAVED_TIME = "App.KEY_CREDENTIALS_SAVED_TIME"
        const val PREF_USERNAME = "App.KEY_USERNAME"
        const val PREF_USER_ID = "App.KEY_USER_ID"
    }
}
