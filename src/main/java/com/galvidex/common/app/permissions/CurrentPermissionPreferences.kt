/*
 * Stores per-permission enabled flags and a serialized permission summary in the app's shared
 * preferences. Each flag's key is the permission_ prefix plus the permission name, and the summary
 * has one fixed key.
 */
package com.galvidex.common.app.permissions

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import com.galvidex.pingerrestrequest.permissions.model.PermissionInfoModel
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class CurrentPermissionPreferences @Inject constructor(@AppPreferencesQualifier private val preferences: SharedPreferencesWrapper) {
    /**
     * Checks whether the key exists rather than its value, so a stored false can be told apart
     * from a flag that was never written.
     */
    fun isPermissionStored(name: String): Boolean = preferences.contains("$KEY_PERMISSION$name")

    /**
     * Returns an empty string when nothing has been saved.
     */
    fun getPermissionInfo(): String =
        preferences.getStringWithDefault(KEY_ALL_PERMISSION_INFO, "") ?: ""

    /**
     * Defaults to false when the flag was never written; isPermissionStored tells that case apart.
     */
    fun isPermissionEnabled(name: String): Boolean =
        preferences.getBoolean("$KEY_PERMISSION$name", false)

    fun savePermissionInfo(devicePermission: PermissionInfoModel) {
        // Saved as the model's toString output, so reading it back gives that text, not a model.
        preferences.putString(KEY_ALL_PERMISSION_INFO, devicePermission.toString())
    }

    fun setPermissionEnabled(name: String, enabled: Boolean) {
        preferences.putBoolean("$KEY_PERMISSION$name", enabled)
    }

    companion object {
        private const val KEY_PERMISSION = "permission_"
        private const val KEY_ALL_PERMISSION_INFO = "permission_info"
    }
}
