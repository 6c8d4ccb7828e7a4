/*
 * Holds permission and disclosure flags, each a boolean under its own key in the app preferences
 * store. Reads default to true, so a prompt or screen counts as pending until a setter stores
 * false. Several flags here are written but have no reader in this class.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PermissionPreferences @Inject constructor(
    @AppPreferencesQualifier
    private val preferences: SharedPreferencesWrapper
) {

    /**
     * Defaults to true. Only setShouldAskPermission changes this key.
     */
    fun getShouldAskPermission(): Boolean =
        preferences.getBoolean(PREF_PERMISSIONS_NEW_MESSAGE_SCREEN, true)

    /**
     * Stores whether the pre-permission screen was displayed. Nothing in this class reads the key
     * back.
     */
    fun setJalriToScreenShown(shown: Boolean) {
        preferences.putBoolean(PREF_HAS_PRE_PERMISSION_SCREEN_BEEN_DISPLAYED, shown)
    }

    fun setShouldAskPermission(shouldAskPermission: Boolean) {
        preferences.putBoolean(PREF_PERMISSIONS_NEW_MESSAGE_SCREEN, shouldAskPermission)
    }

    /**
     * True until false is stored, like each flag below.
     */
    fun shouldRequestPermissions(): Boolean = preferences.getBoolean(PREF_SHOULD_REQUEST_PERMISSIONS, true)

    fun setShouldRequestPermissions(shouldRequest: Boolean) {
        preferences.putBoolean(PREF_SHOULD_REQUEST_PERMISSIONS, shouldRequest)
    }

    fun shouldShowPermissionsScreen(): Boolean = preferences.getBoolean(PREF_SHOULD_SHOW_PERMISSIONS_SCREEN, true)

    fun setShouldShowPermissionsScreen(shouldShow: Boolean) {
        preferences.putBoolean(PREF_SHOULD_SHOW_PERMISSIONS_SCREEN, shouldShow)
    }

    /**
     * Sign-up and login disclosures use separate keys, so storing false for one leaves the other
     * showing.
     */
    fun shouldShowSignUpDisclosure(): Boolean = preferences.getBoolean(PREF_SHOULD_SHOW_SIGN_UP_DISCLOSURE, true)

    fun setShouldShowSignUpDisclosure(shouldShow: Boolean) {
        preferences.putBoolean(PREF_SHOULD_SHOW_SIGN_UP_DISCLOSURE, shouldShow)
    }

    fun shouldShowLoginDisclosure(): Boolean = preferences.getBoolean(PREF_SHOULD_SHOW_LOGIN_DISCLOSURE, true)

    fun setShouldShowLoginDisclosure(shouldShow: Boolean) {
        preferences.putBoolean(PREF_SHOULD_SHOW_LOGIN_DISCLOSURE, shouldShow)
    }

    /**
     * Reading does not clear the flag. A caller that wants to log the action once has to store
     * false after logging.
     */
    fun shouldLogLocationPermissionAction(): Boolean = preferences.getBoolean(PREF_SHOULD_LOG_LOCATION_PERMISSION_ACTION, true)

    fun setShouldLogLocationPermissionAction(shouldLog: Boolean) {
        preferences.putBoolean(PREF_SHOULD_LOG_LOCATION_PERMISSION_ACTION, shouldLog)
    }

    /**
     * The contacts pre-permission flag is write-only here, with no getter in this class.
     */
    fun setShouldShowJalriTo(shouldShow: Boolean) {
        preferences.putBoolean(PREF_SHOULD_SHOW_CONTACTS_PRE_PERMISSION, shouldShow)
    }

    /**
     * Writes the same microphone key as setMicrophoneJalriToShown, but with the opposite sense.
     */
    fun setShowMicrophoneJalriTo(shouldShow: Boolean) {
        preferences.putBoolean(PREF_SHOULD_SHOW_MICROPHONE_PRE_PERMISSION, shouldShow)
    }

    /**
     * Once shown, the microphone screen is not to be shown again.
     */
    fun setMicrophoneJalriToShown(shown: Boolean) = setShowMicrophoneJalriTo(!shown)

    /**
     * These strings are the stored names. Renaming one leaves any value kept under the old name
     * unread.
     */
    private companion object {
        const val PREF_PERMISSIONS_NEW_MESSAGE_SCREEN = "permissions_new_message_screen"
        const val PREF_HAS_PRE_PERMISSION_SCREEN_BEEN_DISPLAYED =
            "permissions_has_pre_permission_screen_been_displayed"
        const val PREF_SHOULD_REQUEST_PERMISSIONS = "permissions_should_request_permissions"
        const val PREF_SHOULD_SHOW_PERMISSIONS_SCREEN = "permissions_should_show_permissions_screen"
        const val PREF_SHOULD_SHOW_SIGN_UP_DISCLOSURE = "permissions_should_show_sign_up_disclosure"
        const val PREF_SHOULD_SHOW_LOGIN_DISCLOSURE = "permissions_should_show_login_disclosure"
        const val PREF_SHOULD_LOG_LOCATION_PERMISSION_ACTION = "permissions_should_log_location_permission_action"
        const val PREF_SHOULD_SHOW_CONTACTS_PRE_PERMISSION = "permissions_should_show_contacts_pre_permission"
        const val PREF_SHOULD_SHOW_MICROPHONE_PRE_PERMISSION = "permissions_should_show_microphone_pre_permission"
    }
}
