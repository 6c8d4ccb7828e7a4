package com.galvidex.permissions.usecases

import androidx.fragment.app.FragmentActivity
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.PermissionRequest
import com.galvidex.permissions.PermissionRequester
import logging.Logger2 as Logger
import permissiongroups.PermissionGroup
import permissiongroups.toAndroidPermissionGroup

import javax.inject.Inject

/**
 * Requests the Android permissions of a [PermissionGroup] and leaves showing the rationale to the caller.
 */
class RequestPermissionWithCustomRationaleHandling @Inject constructor(
    private val permissionChecker: PermissionChecker,
    private val permissionGroupProvider: PermissionGroupProvider,
    private val permissionRequester: PermissionRequester
) {
    /**
     * Requests the permission for the given [permissionGroup], and executes the callbacks according to the result.
     * @param activity The activity to request the permission from.
     * @param permissionGroup The permission group to request the permission for.
     * @param onPermissionGranted The callback to execute when the permission is granted.
     * @param onPermissionDenied The callback to execute when the permission is denied.
     * @param onShowRationale The optional callback to execute when the permission should show the rationale.
     */
    fun requestPermission(
        activity: FragmentActivity,
        permissionGroup: PermissionGroup,
        onPermissionGranted: () -> Unit,
        onPermissionDenied: () -> Unit,
        onShowRationale: ((PermissionRequest) -> Unit)?
    ) {
        // When every Android permission of the group is already granted, onPermissionGranted runs
        // at once and no request is made, so none of the callbacks below are registered.
        if (permissionChecker.hasAllGranted(permissionGroup.toAndroidPermissionGroup())) {
            onPermissionGranted()
            Logger.debug(
                "[Permission]: $permissionGroup permission group already granted"
            )
        } else {
            // The group's permissions are spread as varargs, in the order the provider lists them.
            // A group with no entry in the provider's map passes an empty array.
            permissionRequester.requestPermissions(
                activity,
                permissionGroupProvider.getPermissionsForGroups(permissionGroup.toAndroidPermissionGroup())
            ) {
                setGrantedCallback {
                    onPermissionGranted()
                    Logger.debug(
                        "[Permission]: $permissionGroup permission group granted"
                    )
                }
                setDeniedCallback {
                    onPermissionDenied()
                    Logger.debug(
                        "[Permission]: $permissionGroup permission group denied"
                    )
                }
                // With a null onShowRationale the rationale event is only logged. Neither the
                // granted nor the denied callback runs from this path.
                setRationaleCallback {
                    Logger.debug("[Permission]: $permissionGroup show rationale")
                    onShowRationale?.invoke(it)
                }
            }
        }
    }
}
