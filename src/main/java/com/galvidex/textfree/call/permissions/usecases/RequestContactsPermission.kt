/*
 * Runs a callback once the contacts permission group is available, asking for it when needed. If
 * the group is already granted, the callback runs at once. If the group is permanently denied, a
 * settings dialog is shown instead, with a message formatted around the app name. Otherwise, the
 * group's permissions are requested and the callback is registered as the granted handler.
 */
package com.galvidex.textfree.call.permissions.usecases

import androidx.fragment.app.FragmentActivity
import com.galvidex.textfree.call.util.helpers.PermissionHelper
import com.galvidex.permissions.usecases.PermissionGroupProvider
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.PermissionRequester
import javax.inject.Inject
import res.R
import app.ui.StringProvider

class RequestContactsPermission @Inject constructor(
    private val permissionChecker: PermissionChecker,
    private val permissionGroupProvider: PermissionGroupProvider,
    private val permissionRequester: PermissionRequester,
    private val permissionHelper: PermissionHelper,
    private val stringProvider: StringProvider
) {
    fun requestPermission(onPermissionGranted: () -> Unit, activity: FragmentActivity) {
        with(permissionChecker) {
            if (hasPermission("android.permission-group.CONTACTS")) {
                onPermissionGranted()
            } else {
                if (isPermanentlyDenied("android.permission-group.CONTACTS")) {
                    // In this branch no request is made and onPermissionGranted is not called. The
                    // user is sent to settings to grant the permission manually.
                    permissionHelper.showSettingsDialog(
                        activity,
                        stringProvider.getFormattedString(
                            R.string.contacts_permission_denied_while_adding_contact_dialog_message,
                            stringProvider.getString(R.string.app_name)
                        )
                    )
                } else {
                    // The group name is expanded into its individual permissions before they are
                    // handed to the requester.
                    permissionGroupProvider.getPermissionsForGroups("android.permission-group.CONTACTS").let {
                        permissionRequester.requestPermissions(activity, it) {
                            setGrantedCallback(onPermissionGranted)
                            // When a rationale is called for, the request goes ahead at once with
                            // an empty callback, so no explanation is shown first.
                            setRationaleCallback { request -> request.request {} }
                        }
                    }
                }
            }
        }
    }
}
