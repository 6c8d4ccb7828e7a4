/*
 * Drives a permission request from start to result. It drops already-granted permissions, stores
 * the caller's callbacks under a fresh request code, and then either hands a rationale request to
 * the caller or asks the system. When the activity forwards the system result, the same code
 * retrieves and removes those callbacks. Denial history is saved for the checker to read later,
 * and granted permissions go to the observable and the listener. A null activity makes either
 * entry point do nothing, including calling no callback.
 */
package com.galvidex.permissions

import android.app.Activity
import androidx.core.app.ActivityCompat
import android.content.pm.PackageManager
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class AndroidPermissionRequester @Inject constructor(
    private val permissionChecker: PermissionChecker,
    private val grantedPermissionsObservable: GrantedPermissionsObservable,
    private val permissionGrantedListener: PermissionGrantedListener,
    private val persistentPermissionsPreferences: PersistentPermissionsPreferences
) : PermissionRequester {
    override fun requestPermissions(
        activity: Activity?,
        permissions: Array<out String>,
        callbacks: MutablePermissionCallbacks.() -> Unit
    ) {
        if (activity != null) {
            val mutablePermissionCallbacks = MutablePermissionCallbacks()
            // The builder runs before any check, so the caller's handlers are set even when
            // onGranted fires synchronously below.
            callbacks.invoke(mutablePermissionCallbacks)

            val notAllowedYetPermissions = permissions
                .filterNot { permission -> permissionChecker.isGranted(permission) }

            if (notAllowedYetPermissions.isNotEmpty()) {

                val (shouldShowPermissions, restPermissions) = notAllowedYetPermissions
                    .partition { permission ->
                        ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
                    }

                // Registered before branching so the PermissionRequest carries a code. When
                // shouldShowPermissions is non-empty, only onRationale is called and
                // restPermissions are not requested here; a retry through the PermissionRequest
                // asks for the rationale list only.
                val requestCode = PermissionCallbackRegistry.registerCallbacks(mutablePermissionCallbacks)
                if (shouldShowPermissions.isNotEmpty()) {
                    mutablePermissionCallbacks.onRationale(
                        PermissionRequest(activity, shouldShowPermissions, requestCode)
                    )
                } else if (restPermissions.isNotEmpty()) {
                    val restPermissionArray = restPermissions.toTypedArray()
                    ActivityCompat.requestPermissions(activity, restPermissionArray, requestCode)
                }
            } else {
                mutablePermissionCallbacks.onGranted()
            }
        }
    }

    override fun onRequestPermissionsResult(
        activity: Activity?,
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        if (activity != null) {
            // takeCallbacks removes the entry, so a repeated result for the same code finds null
            // and the ?. calls below do nothing.
            val permissionResultCallbacks = PermissionCallbackRegistry.takeCallbacks(requestCode)

            if (permissions.isEmpty()) {
                permissionResultCallbacks?.onDenied(emptyList())
            } else {
                var index = 0
                val deniedPermissionsShouldShowRationale = mutableListOf<String>()
                val deniedPermissionsNoShowRationale = mutableListOf<String>()
                val grantedPermissions = mutableListOf<String>()
                var allGranted = true
                permissions.forEach { permission ->
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        // After a denial, a false rationale flag is stored as never-ask-again, and
                        // a true one as an ordinary denial.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                            deniedPermissionsShouldShowRationale.add(permission)
                            persistentPermissionsPreferences.setDeniedSelected(permission, true)
                        } else {
                            deniedPermissionsNoShowRationale.add(permission)
                            persistentPermissionsPreferences.setNeverAskAgainSelected(permission, true)
                        }
                        allGranted = false
                    }
                    if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                        grantedPermissions.add(permission)
                        // A grant clears both stored flags so the checker stops reporting this
                        // permission as denied.
                        persistentPermissionsPreferences.setDeniedSelected(permission, false)
                        persistentPermissionsPreferences.setNeverAskAgainSelected(permission, false)
                    }
                    index++
                }

                if (grantedPermissions.isNotEmpty()) {
                    grantedPermissionsObservable.grantedPermissionsConsumer().accept(grantedPermissions)
                    permissionGrantedListener.onPermissionsGranted(grantedPermissions)
                }

                // Precedence is all granted, then rationale, then denied. Example: results
                // [granted, denied with rationale, denied without] call only onRationale with the
                // second permission, and the third never reaches onDenied.
                if (permissions.isNotEmpty() && allGranted) {
                    permissionResultCallbacks?.onGranted()
                } else if (deniedPermissionsShouldShowRationale.isNotEmpty()) {
                    permissionResultCallbacks?.onRationale(
                        PermissionRequest(activity, deniedPermissionsShouldShowRationale, requestCode)
                    )
                } else if (deniedPermissionsNoShowRationale.isNotEmpty()) {
                    permissionResultCallbacks?.onDenied(deniedPermissionsNoShowRationale)
                }
            }
        }
    }
}
