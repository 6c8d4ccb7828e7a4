/*
 * Runs a callback once the contacts permission group is held, and asks the user through the
 * requester only when it is not held yet. The denial variant checks for a permanent denial first,
 * so it reports that state instead of showing a prompt. Otherwise it hands off to the plain
 * request path.
 */
package com.galvidex.textfree.call.contacts.util

import android.app.Activity
import com.galvidex.permissions.usecases.PermissionGroupProvider
import com.galvidex.permissions.PermissionChecker
import com.galvidex.permissions.PermissionRequester
import javax.inject.Inject

class ContactPermissionHandler @Inject constructor(
    private val permissionChecker: PermissionChecker,
    private val permissionsGroupProvider: PermissionGroupProvider,
    private val permissionRequester: PermissionRequester
) {
    /**
     * This one group id is used both to check the permission and to look up the individual
     * permissions to request.
     */
    private val contactsPermissionGroup = "android.permission-group.CONTACTS"

    fun requestContactsPermission(
        activity: Activity,
        onGranted: () -> Unit
    ) {
        if (permissionChecker.hasPermission(contactsPermissionGroup))
            onGranted()
        else
            permissionsGroupProvider.getPermissionsForGroups(contactsPermissionGroup)
                .let {
                    // The trailing lambda configures the request. Only a granted callback is set,
                    // so nothing here reacts to a refusal.
                    permissionRequester.requestPermissions(
                        activity,
                        it
                    ) {
                        // On denial onGranted is not called.
                        this.setGrantedCallback { onGranted() }
                    }
                }
    }

    fun requestContactsPermissionWithDenial(
        activity: Activity,
        onGranted: () -> Unit,
        onUserPermanentlyDenied: () -> Unit
    ) {
        when {
            // Order matters here. A granted permission wins even if a denial state is also
            // reported, and a permanent denial skips the prompt. The fallback rechecks
            // hasPermission inside requestContactsPermission.
            permissionChecker.hasPermission(contactsPermissionGroup) -> onGranted()
            permissionChecker.isPermanentlyDenied(contactsPermissionGroup) -> onUserPermanentlyDenied()
            else -> requestContactsPermission(activity, onGranted)
        }
    }
}
