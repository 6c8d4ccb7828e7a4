/*
 * Subclasses list the regular permission groups to request through getPermissionGroups. The base
 * class adds one fixed notifications settings permission and protected builders for the contacts,
 * microphone and storage groups. Each builder pairs an Android permission-group id with a short
 * name and the matching Braze attribute key.
 */
package app.setup

import attributes.BrazeAttributes
import permissions.Permission

abstract class PermissionsProvider {

    abstract fun getPermissionGroups(): List<Permission.RegularPermission>

    /**
     * Builds a new one-element list on every call.
     */
    fun getNotificationGroups(): List<Permission.SettingsPermission> =
        listOf(Permission.SettingsPermission("NOTIFICATIONS", BrazeAttributes.Keys.notifications))

    /**
     * Group names are Android's permission-group identifiers, and name is the short key paired
     * with the group's Braze attribute.
     */
    protected fun contactsGroup() = Permission.RegularPermission(
        permissionGroup = "android.permission-group.CONTACTS",
        name = "CONTACTS",
        brazeAttribute = BrazeAttributes.Keys.contacts
    )

    protected fun microphoneGroup() = Permission.RegularPermission(
        permissionGroup = "android.permission-group.MICROPHONE",
        name = "MICROPHONE",
        brazeAttribute = BrazeAttributes.Keys.microphone
    )

    protected fun storageGroup() = Permission.RegularPermission(
        permissionGroup = "android.permission-group.STORAGE",
        name = "STORAGE",
        brazeAttribute = BrazeAttributes.Keys.storage
    )
}
