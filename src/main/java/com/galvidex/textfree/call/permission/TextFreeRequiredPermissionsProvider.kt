/*
 * Lists the permission groups the app needs. Each group is a RegularPermission that pairs a
 * platform group id, a short label and a Braze attribute key. The phone group is added only when
 * the SDK check passes.
 */
package com.galvidex.textfree.call.permission

import android.os.Build
import app.setup.PermissionsProvider
import attributes.BrazeAttributes
import com.galvidex.base.util.SdkChecker
import javax.inject.Inject
import permissions.Permission

class TextFreeRequiredPermissionsProvider @Inject constructor(
    private val sdkChecker: SdkChecker,
) : PermissionsProvider() {

    private fun locationPermissionGroup(): Permission.RegularPermission {
        return Permission.RegularPermission(
            "android.permission-group.LOCATION",
            "LOCATION",
            BrazeAttributes.Keys.location,
        )
    }

    /**
     * A new mutable list is built on each call, so callers never share one instance.
     */
    override fun getPermissionGroups(): List<Permission.RegularPermission> {
            val list = mutableListOf(
                contactsGroup(),
                microphoneGroup(),
                storageGroup(),
                locationPermissionGroup()
            )

            // On API 23 (M) and above the list has five entries, with phone last; below M it has
            // only the first four.
            if (sdkChecker.isAtLeastApi(Build.VERSION_CODES.M)) {
                list.add(phonePermissionGroup())
            }

            return list
        }

    protected fun phonePermissionGroup(): Permission.RegularPermission {
        return Permission.RegularPermission(
            "android.permission-group.PHONE",
            "PHONE",
            BrazeAttributes.Keys.phone,
        )
    }
}
