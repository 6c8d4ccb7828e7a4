package app.setup

import app.resources.PermissionResources
import permissions.Permission

/**
 * Subclasses choose which runtime groups to request, while notification access is always the same
 * single settings entry.
 */
abstract class PermissionGroupProvider {

    abstract fun getPermissionGroups(): List<Permission.RegularPermission>

    fun getNotificationGroups(): List<Permission.SettingsPermission> =
        listOf(Permission.SettingsPermission("NOTIFICATIONS", PermissionResources.Strings.notificationsDescription))

    /**
     * Group names are Android's permission-group identifiers, and categoryName is the short key
     * paired with the description string.
     */
    protected fun contactsGroup() = Permission.RegularPermission(
        regularGroupName = "android.permission-group.CONTACTS",
        categoryName = "CONTACTS",
        descriptionId = PermissionResources.Strings.contactsDescription
    )

    protected fun microphoneGroup() = Permission.RegularPermission(
        regularGroupName = "android.permission-group.MICROPHONE",
        categoryName = "MICROPHONE",
        descriptionId = PermissionResources.Strings.microphoneDescription
    )

    protected fun storageGroup() = Permission.RegularPermission(
        regularGroupName = "android.permission-group.STORAGE",
        categoryName = "STORAGE",
        descriptionId = PermissionResources.Strings.storageDescription
    )
}
