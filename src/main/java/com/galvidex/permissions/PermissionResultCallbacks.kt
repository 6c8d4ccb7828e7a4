package com.galvidex.permissions

/**
 * Callbacks to be invoked by the library
 */
interface PermissionResultCallbacks {

    /**
     * Called when a set of permissions are required and a previous rationale denial has occurred.
     * It is indicated so that [PermissionRequest.request] method can be called to retry the request.
     */
    fun onRationale(permissionRequest: PermissionRequest)

    /**
     * Called when all the required permissions are granted.
     */
    fun onGranted()

    /**
     * Called when a permission is denied.
     */
    fun onDenied(permissions: List<String>)
}
