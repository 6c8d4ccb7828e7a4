/*
 * Supplies the map from each permission group to its permission names.
 */
package com.galvidex.permissions

interface PermissionGroupProvider {
    fun getPermissionGroups(): Map<PermissionGroup, List<String>>
}
