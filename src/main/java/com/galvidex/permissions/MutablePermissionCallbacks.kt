/*
 * Holds the three result handlers a caller sets inside the builder lambda and forwards each
 * PermissionResultCallbacks call to the matching one. Every handler starts as a no-op object, so
 * an outcome the caller did not set is silently ignored and no null checks are needed. A later
 * setter call replaces the earlier handler.
 */
package com.galvidex.permissions

class MutablePermissionCallbacks : PermissionResultCallbacks{

    private var grantedCallback: () -> Unit = NoOpGrantedCallback

    private var deniedCallback: (permissions: List<String>) -> Unit = NoOpDeniedCallback

    private var rationaleCallback: (permissionRequest: PermissionRequest) -> Unit =
        NoOpRationaleCallback

    override fun onDenied(permissions: List<String>) {
        deniedCallback(permissions)
    }

    override fun onGranted() {
        grantedCallback()
    }

    override fun onRationale(permissionRequest: PermissionRequest) {
        rationaleCallback(permissionRequest)
    }

    fun setDeniedCallback(func: (permissions: List<String>) -> Unit) {
        deniedCallback = func
    }

    fun setGrantedCallback(func: () -> Unit) {
        grantedCallback = func
    }

    fun setRationaleCallback(func: (permissionRequest: PermissionRequest) -> Unit) {
        rationaleCallback = func
    }

    /**
     * Stateless singletons shared as defaults by every instance.
     */
    private object NoOpGrantedCallback : () -> Unit {
        override fun invoke() {
            // Do nothing.
        }
    }

    private object NoOpRationaleCallback : (PermissionRequest) -> Unit {
        override fun invoke(p1: PermissionRequest) {
            // Do nothing.
        }
    }

    private object NoOpDeniedCallback : (List<String>) -> Unit {
        override fun invoke(p1: List<String>) {
            // Do nothing.
        }
    }

}
