/*
 * Receives the permissions granted in one system dialog result.
 */
package com.galvidex.permissions

internal interface PermissionGrantedListener {
    fun onPermissionsGranted(permissions: List<String>)
}
