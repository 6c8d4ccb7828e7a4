/*
 * Answers permission-state questions for single permissions and for named groups, using the
 * platform self-permission check as the only source of grant status. Group contents are read from
 * the provider's map on every call. Denial history comes from the persistent preferences, which
 * the requester writes after each system dialog, and those flags only count for permissions that
 * are still not granted.
 */
package com.galvidex.permissions

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class AndroidPermissionChecker @Inject constructor(
    private val context: Context,
    private val permissionGroupProvider: PermissionGroupProvider,
    private val persistentPermissionsPreferences: PersistentPermissionsPreferences
) : PermissionChecker {

    /**
     * An unknown group throws IllegalArgumentException rather than yielding an empty list, so
     * group checks fail loudly on a missing mapping.
     */
    private fun PermissionGroup.getGroupPermissions(): List<String> {
        val permissionGroups = permissionGroupProvider.getPermissionGroups()
        return if (permissionGroups.containsKey(this)) {
            permissionGroups[this] ?: emptyList()
        } else throw IllegalArgumentException("Permission group not found: $this")
    }

    /**
     * Stops at the first granted permission; an empty group returns false.
     */
    override fun hasAnyGranted(permissionGroup: PermissionGroup): Boolean {
        permissionGroup.getGroupPermissions().forEach {
            if (isGranted(it)) return true
        }
        return false
    }

    override fun areAllGranted(vararg permissions: String): Boolean {
        permissions.forEach {
            if (!isGranted(it)) return false
        }
        return true
    }

    override fun isGranted(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * all() on an empty group returns true, so a group with no permissions counts as fully
     * granted.
     */
    override fun hasAllGranted(permissionGroup: PermissionGroup): Boolean =
        permissionGroup.getGroupPermissions().all { isGranted(it) }

    /**
     * A known group name stands for its permissions; any other name is a single permission.
     */
    private fun String.toPermissions(): List<String> =
        permissionGroupProvider.getPermissionGroups()[this] ?: listOf(this)

    override fun hasPermission(permission: String): Boolean = permission.toPermissions().all { isGranted(it) }

    /**
     * Example: a group of two permissions, one granted and one not granted with never-ask-again
     * stored, returns true because any() needs one match.
     */
    override fun isPermanentlyDenied(permission: String): Boolean = permission.toPermissions().any {
        !isGranted(it) && persistentPermissionsPreferences.isNeverAskAgainSelected(it)
    }

    override fun shouldShowRationale(permission: String): Boolean = permission.toPermissions().any {
        !isGranted(it) && persistentPermissionsPreferences.isDeniedSelected(it)
    }

    override fun hasNoneGranted(permissionGroup: PermissionGroup): Boolean {
        permissionGroup.getGroupPermissions().forEach {
            if (!isGranted(it)) return false
        }
        return true
    }
}
