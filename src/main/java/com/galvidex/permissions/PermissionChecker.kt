package com.galvidex.permissions

interface PermissionChecker {
    /**
     * Checks if any permission of the specified permission group is allowed.
     * @param permissionGroup the permission group to be checked
     * @return allowed or not
     */
    fun hasAnyGranted(permissionGroup: PermissionGroup): Boolean

    /**
     * True only if every listed permission is granted; an empty argument list gives true.
     */
    fun areAllGranted(vararg permissions: String): Boolean
    /**
     * Checks one permission against this app's current grant state.
     */
    fun isGranted(permission: String): Boolean

    /**
     * Checks if all of the permissions of the specified permission group are allowed.
     * @param permissionGroup the permission group to be checked
     * @return allowed or not
     */
    fun hasNoneGranted(permissionGroup: PermissionGroup): Boolean

    /**
     * True when every permission of the group is granted.
     */
    fun hasAllGranted(permissionGroup: PermissionGroup): Boolean
}
