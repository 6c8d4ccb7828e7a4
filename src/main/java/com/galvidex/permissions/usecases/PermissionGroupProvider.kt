/*
 * Builds a map from Android permission-group names to the permissions requested for each group,
 * and flattens a chosen set of groups into one array for a request. The injected SdkChecker picks
 * the storage permissions and decides whether a notifications group exists. Subclasses supply only
 * the phone permissions. getPermissionsForGroups calls getPermissionGroups on every call, so the
 * SDK checks run again each time and the map is never cached.
 */
package com.galvidex.permissions.usecases

import android.Manifest

import com.galvidex.base.util.SdkChecker

/**
 * Maps Android permission groups to the permissions that are requested for them.
 */
abstract class PermissionGroupProvider(private val sdkChecker: SdkChecker) : com.galvidex.permissions.PermissionGroupProvider {

    private fun getContactsPermissions() = listOf(
        Manifest.permission.WRITE_CONTACTS,
        Manifest.permission.READ_CONTACTS
    )

    /**
     * The first matching branch wins, so a device that passes isAtLeastTiramisu gets only the two
     * media permissions, even if isScopedStorageEnforced would also return true.
     */
    private fun getStoragePermissions() = when {
        sdkChecker.isAtLeastTiramisu() -> listOf(
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO
        )
        sdkChecker.isScopedStorageEnforced() -> listOf(
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
        else -> listOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    protected abstract fun getPhonePermissions(): List<String>

    override fun getPermissionGroups() = mutableMapOf(
        Manifest.permission_group.LOCATION to listOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        ),
        Manifest.permission_group.CONTACTS to getContactsPermissions(),
        Manifest.permission_group.PHONE to getPhonePermissions(),
        Manifest.permission_group.STORAGE to getStoragePermissions(),
        Manifest.permission_group.MICROPHONE to listOf(Manifest.permission.RECORD_AUDIO)
    ).apply {
        // Below that SDK level the NOTIFICATIONS key is absent, so asking for that group adds no
        // permissions.
        if (sdkChecker.isAtLeastTiramisu()) {
            put(
                Manifest.permission_group.NOTIFICATIONS,
                listOf(Manifest.permission.POST_NOTIFICATIONS)
            )
        }
    }

    /**
     * Gets all the permissions of the given permission groups, in the order of the groups.
     */
    fun getPermissionsForGroups(vararg groups: String): Array<String> {
        val permissionGroups = getPermissionGroups()
        val permissions = ArrayList<String>()
        for (group in groups) {
            // Unknown groups are skipped silently and repeated groups repeat their permissions:
            // asking for (MICROPHONE, MICROPHONE) gives [RECORD_AUDIO, RECORD_AUDIO], and asking
            // for no groups gives an empty array.
            permissionGroups[group]?.let { permissions.addAll(it) }
        }
        return permissions.toTypedArray()
    }
}
