/*
 * Maps each PermissionGroup to the matching Manifest.permission_group constant string.
 */
package permissiongroups

import android.Manifest
import android.annotation.SuppressLint

/**
 * InlinedApi is suppressed because some group constants may be newer than the minimum API level.
 * Since PermissionGroup is sealed, the when must stay exhaustive, so any added group needs a new
 * branch here.
 */
@SuppressLint("InlinedApi")
fun PermissionGroup.toAndroidPermissionGroup(): String {
    return when (this) {
        is PermissionGroup.Storage -> Manifest.permission_group.STORAGE
        is PermissionGroup.Contacts -> Manifest.permission_group.CONTACTS
        is PermissionGroup.Phone -> Manifest.permission_group.PHONE
        is PermissionGroup.Location -> Manifest.permission_group.LOCATION
        is PermissionGroup.Microphone -> Manifest.permission_group.MICROPHONE
        is PermissionGroup.Notifications -> Manifest.permission_group.NOTIFICATIONS
    }
}
