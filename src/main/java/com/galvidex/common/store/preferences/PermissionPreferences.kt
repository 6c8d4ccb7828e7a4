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
     * Defaults to true, so a fresh install asks for permission until false is stored through
     * setShouldAskPermission.
     */
    fun getShouldAskPermission(): Boolean =
        preferences.getBoolean(PREF_PERMISSIONS_NEW_MESSAGE_SCREEN, true)

    /**
     * Stored under its own key, separate from the should-ask flag.
     */
    fun setJalriToScreenShown(shown: Boolean) {
        preferences.putBoolean(PREF_HAS_PRE_PERMISSION_SCREEN_BEEN_DISPLAYED, shown)
    }

    /**
     * Writes the same key that getShouldAskPermission reads.
     */
    fun setShouldAskPermission(shouldAskPermission: Boolean) {
        preferences.putBoolean(PREF_PERMISSIONS_NEW_MESSAGE_SCREEN, shouldAskPermission)
    }

    private companion object {
        const val PREF_PERMISSIONS_NEW_MESSAGE_SCREEN = "permissions_new_message_screen"
        const val PREF_HAS_PRE_PERMISSION_SCREEN_BEEN_DISPLAYED =
            "permissions_has_pre_permission_screen_been_displayed"
    }
}
