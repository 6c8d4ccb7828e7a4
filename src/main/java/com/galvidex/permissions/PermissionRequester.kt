/*
 * Requests permissions for an activity and routes the system result, matched by request code, to
 * the callbacks given when asking.
 */
package com.galvidex.permissions

import android.app.Activity

 interface PermissionRequester {
    fun requestPermissions(
        activity: Activity?,
        permissions: Array<out String>,
        callbacks: MutablePermissionCallbacks.() -> Unit
    )

    fun onRequestPermissionsResult(
        activity: Activity?,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    )
}
