/*
 * Lets a rationale handler retry the request for the permissions that needed a rationale. The
 * activity is held only weakly, and each retry registers new callbacks under a fresh request code.
 * If the activity is gone, no dialog is shown.
 */
package com.galvidex.permissions

import android.app.Activity
import androidx.core.app.ActivityCompat
import java.lang.ref.WeakReference

class PermissionRequest(
    activity: Activity,
    private val permissions: List<String>,
    private val requestCode: Int
) {
    private val activityRef: WeakReference<Activity> = WeakReference(activity)

    fun request(callbacks: MutablePermissionCallbacks.() -> Unit) {
        val activity = activityRef.get()
        val mutablePermissionCallbacks = MutablePermissionCallbacks()
        callbacks.invoke(mutablePermissionCallbacks)

        val newRequestCode = PermissionCallbackRegistry.registerCallbacks(
            mutablePermissionCallbacks
        )
        if (activity != null) {
            ActivityCompat.requestPermissions(
                activity,
                permissions.toTypedArray(),
                newRequestCode
            )
        }
    }
}
