/*
 * Builds a PermissionInfoModel that lists each permission group name, plus the NOTIFICATIONS
 * setting, as enabled or disabled. It also reads and writes the saved text form of that model
 * through CurrentPermissionPreferences. buildPermissionInfo fills a fresh model on each call,
 * permissions first and settings second, so callers can compare the result with the saved text or
 * store it.
 */
package com.galvidex.common.app.permissions

import android.app.NotificationManager
import app.setup.PermissionsProvider
import com.galvidex.permissions.PermissionChecker
import com.galvidex.pingerrestrequest.permissions.model.PermissionInfoModel
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DevicePermissionInfo @Inject constructor(
    private val permissionChecker: PermissionChecker,
    private val preferencesCurrent: CurrentPermissionPreferences,
    private val notificationManager: NotificationManager,
    private val permissionsProvider: PermissionsProvider
) {
    /**
     * Only the notification group named NOTIFICATIONS is recorded, and other notification groups
     * are left out. It goes into the enabled or disabled settings list according to the system's
     * app-wide notification switch.
     */
    private fun addSettingsTo(model: PermissionInfoModel) {
        permissionsProvider.getNotificationGroups().forEach {
            if (it.name == "NOTIFICATIONS") {
                if (notificationManager.areNotificationsEnabled()) {
                    (model.settings.enabled as MutableList<String>).add(it.name)
                } else {
                    (model.settings.disabled as MutableList<String>).add(it.name)
                }
            }
        }
    }

    private fun addPermissionsTo(model: PermissionInfoModel) {
        // Each permission group goes into exactly one of the two permission lists, chosen by the
        // result of hasNoneGranted for that group.
        permissionsProvider.getPermissionGroups().forEach {
            if (permissionChecker.hasNoneGranted(it.permissionGroup)) {
                (model.permissions.enabled as MutableList<String>).add(it.name)
            } else {
                (model.permissions.disabled as MutableList<String>).add(it.name)
            }
        }
    }

    fun buildPermissionInfo(): PermissionInfoModel {
        // A new model is made per call, so repeated builds never carry over names from earlier
        // calls.
        val model = PermissionInfoModel()
        addPermissionsTo(model)
        addSettingsTo(model)
        return model
    }

    /**
     * Returns the saved text, or an empty string if nothing has been saved.
     */
    fun getStoredPermissionInfo(): String = preferencesCurrent.getPermissionInfo()

    fun savePermissionInfo(permissionInfo: PermissionInfoModel) {
        preferencesCurrent.savePermissionInfo(permissionInfo)
    }
}
