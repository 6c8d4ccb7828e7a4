/*
 * Keeps Braze marketing attributes in step with the device's permission and notification state.
 * updateAttributes reads the current state of each permission group and of the NOTIFICATIONS
 * setting group. applyPermissionState then compares that state with the value last saved in
 * CurrentPermissionPreferences. An attribute is sent and the new value saved only when nothing is
 * stored yet or the state differs, so repeated calls with unchanged state send nothing.
 */
package com.galvidex.common.app.permissions

import android.app.NotificationManager
import app.setup.PermissionsProvider
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.permissions.PermissionChecker
import javax.inject.Inject
import permissions.Permission

class BrazePermissionsAttributeSetter @Inject constructor(
    private val permissionPreferences: CurrentPermissionPreferences,
    private val permissionChecker: PermissionChecker,
    private val analytics: AnalyticsLogger2,
    private val notificationManager: NotificationManager,
    private val permissionsProvider: PermissionsProvider
) {
    fun updateAttributes() {
        permissionsProvider.getPermissionGroups().forEach { permissionGroup ->
            applyPermissionState(
                permission = permissionGroup,
                currentPermissionEnableState = when (permissionGroup.name) {
                    "LOCATION" ->
                        permissionChecker.hasAnyGranted(permissionGroup.permissionGroup)

                    else -> permissionChecker.hasNoneGranted(permissionGroup.permissionGroup)
                }
            )
        }

        // Of the notification groups, only the one named NOTIFICATIONS is checked, using the
        // system's app-wide notification switch.
        permissionsProvider.getNotificationGroups().forEach { permissionGroup ->
            if (permissionGroup.name == "NOTIFICATIONS") {
                applyPermissionState(
                    permission = permissionGroup,
                    currentPermissionEnableState = notificationManager.areNotificationsEnabled()
                )
            }
        }
    }

    private fun applyPermissionState(permission: Permission, currentPermissionEnableState: Boolean) {
        if (isPermissionChanged(permission.name, currentPermissionEnableState)) {
            // Permissions with no Braze attribute are neither sent nor saved. They stay unstored
            // and are compared again on every call.
            permission.brazeAttribute?.let { brazeAttributeName ->
                sendMarketingAttribute(brazeAttributeName, currentPermissionEnableState)
                permissionPreferences.setPermissionEnabled(permission.name, currentPermissionEnableState)
            }
        }
    }

    /**
     * True the first time a name is seen, even when the state is false. After that it is true only
     * when the stored boolean differs from the current one.
     */
    private fun isPermissionChanged(
        permissionName: String,
        currentPermissionEnableState: Boolean
    ): Boolean =
        !permissionPreferences.isPermissionStored(permissionName) ||
            currentPermissionEnableState != permissionPreferences.isPermissionEnabled(permissionName)

    /**
     * Sent as a MARKETING-type attribute, with the boolean state as its value.
     */
    private fun sendMarketingAttribute(attribute: String, value: Boolean) =
        analytics.setAttribute(AnalyticsLogger2.AnalyticType.MARKETING, attribute, value)
}
