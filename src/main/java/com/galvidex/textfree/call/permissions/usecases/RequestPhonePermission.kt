/*
 * Follows the same grant, permanently-denied and request flow as the contacts use case, but for
 * the phone group. Here the settings dialog gets both a message and a title, read from the
 * activity's string resources.
 */
package com.galvidex.textfree.call.permissions.usecases

import androidx.fragment.app.FragmentActivity
import com.galvidex.textfree.call.util.helpers.PermissionHelper
import com.galvidex.permissions.usecases.PermissionGroupProvider
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.PermissionRequester
import javax.inject.Inject
import res.R

class RequestPhonePermission @Inject constructor(
    private val permissionChecker: PermissionChecker,
    private val permissionGroupProvider: PermissionGroupProvider,
    private val permissionRequester: PermissionRequester,
    private val permissionHelper: PermissionHelper
) {
    /**
     * The parameter order is the reverse of the contacts use case: the activity comes first and
     * the callback second, and callers must follow this order.
     */
    fun requestPermission(activity: FragmentActivity, onPermissionGranted: () -> Unit) {
        with(permissionChecker) {
            if (hasPermission("android.permission-group.PHONE")) {
                onPermissionGranted()
            } else {
                if (isPermanentlyDenied("android.permission-group.PHONE")) {
                    // The message is formatted with the app name, and a separate title is passed.
                    // onPermissionGranted is not called on this path.
                    permissionHelper.showSettingsDialog(
                        activity,
                        activity.getString(R.string.phone_permission_denied_message, activity.getString(R.string.app_name)),
                        activity.getString(R.string.phone_permission_denied_title)
                    )
                } else {
                    // The phone group is expanded into its member permissions, and all of them are
                    // requested together.
                    permissionGroupProvider.getPermissionsForGroups("android.permission-group.PHONE").let {
                        permissionRequester.requestPermissions(activity, it) {
                            setGrantedCallback(onPermissionGranted)
                            // Any rationale step simply continues the request with an empty
                            // callback, so the system prompt appears without an explanation first.
                            setRationaleCallback { request -> request.request {} }
                        }
                    }
                }
            }
        }
    }
}
