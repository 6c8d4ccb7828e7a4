/*
 * Maps Android permission group names to the permissions the app requests for each group, and
 * flattens any chosen groups into one permission array. The storage entry depends on SdkChecker,
 * so it can differ between devices. The last entry is keyed by the overlay permission name itself
 * rather than a group constant, so callers must pass that exact string.
 */
package com.galvidex.common.app.permissions

import android.Manifest

import com.galvidex.permissions.PermissionGroupProvider
import com.galvidex.base.util.SdkChecker

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerPermissionGroupProvider @Inject constructor(private val sdkChecker: SdkChecker) :
    PermissionGroupProvider {

    /**
     * When scoped storage is enforced, only read access is listed; otherwise write access is added
     * after it.
     */
    private fun storagePermissions() =
        if (sdkChecker.isScopedStorageEnforced()) {
            listOf(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            listOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }

    /**
     * A new map is built on each call, so the storage list always reflects the current SdkChecker
     * result.
     */
    override fun getPermissionGroups(): Map<String, List<String>> = mapOf(
        Manifest.permission_group.LOCATION to listOf(Manifest.permission.ACCESS_FINE_LOCATION),
        Manifest.permission_group.CONTACTS to listOf(
            Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_CONTACTS
        ),
        Manifest.permission_group.PHONE to listOf(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE
        ),
        Manifest.permission_group.STORAGE to storagePermissions(),
        Manifest.permission_group.MICROPHONE to listOf(Manifest.permission.RECORD_AUDIO),
        Manifest.permission.SYSTEM_ALERT_WINDOW to listOf(Manifest.permission.SYSTEM_ALERT_WINDOW)
    )

    /**
     * Returns the required permissions for an arbitrary number of permission groups.
     *
     * @param groups Permission group names used as keys of [getPermissionGroups].
     * @return Array of permission strings.
     */
    fun getPermissionsForGroups(vararg groups: String): Array<String> {
        val groupMap = getPermissionGroups()
        val permissions = mutableListOf<String>()

        // Unknown names are skipped silently, and repeated names are not merged: passing the
        // location group twice yields the fine-location permission twice. The output follows the
        // order of the arguments.
        groups.forEach { groupName ->
            val foundGroup = groupMap[groupName]
            if (foundGroup != null) {
                permissions.addAll(foundGroup)
            }
        }
        // With no arguments, or only unknown names, the result is an empty array.
        return permissions.toTypedArray()
    }
}
