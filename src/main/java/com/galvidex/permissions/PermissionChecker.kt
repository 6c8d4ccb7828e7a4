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

    /**
     * For a permission group, true when all of its permissions are granted; for a single
     * permission, true when it is granted.
     */
    fun hasPermission(permission: String): Boolean

    /** Same as [hasPermission]. */
    fun isPermissionGranted(permission: String): Boolean = hasPermission(permission)

    /**
     * True when a permission of the group (or the single permission) is not granted and was
     * denied with "don't ask again", so only the system settings can grant it.
     */
    fun isPermanentlyDenied(permission: String): Boolean

    /**
     * True when a permission of the group (or the single permission) is not granted and was
     * denied before, so a rationale should be shown before asking again.
     */
    fun shouldShowRationale(permission: String): Boolean

    /** Same as [shouldShowRationale]. */
    fun shouldShowRequestRationale(permission: String): Boolean = shouldShowRationale(permission)
}
