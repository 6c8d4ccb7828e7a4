/*
 * Decides whether the sign-up disclosure should appear. The stored sign-up flag must be set, and
 * at least one of the checked permission groups must still be missing. The checked groups match
 * the login check, with phone included only when sdkChecker.isAboveAndroidR() returns true.
 */
package com.galvidex.textfree.call.onboarding

import com.galvidex.base.util.SdkChecker
import com.galvidex.common.store.preferences.PermissionPreferences
import com.galvidex.permissions.PermissionChecker
import javax.inject.Inject

class ShouldShowDisclosureAtSignUp @Inject constructor(
    private val permissionChecker: PermissionChecker,
    private val permissionPreferences: PermissionPreferences,
    private val sdkChecker: SdkChecker
) {

    /**
     * True only when every checked group is granted, so a single missing group, such as storage,
     * is enough to show the disclosure.
     */
    private fun hasCorePermissions(): Boolean {
        return with(permissionChecker) {
            (hasPermission("android.permission-group.CONTACTS") &&
                hasPermission("android.permission-group.MICROPHONE") &&
                hasPermission("android.permission-group.STORAGE")).let {
                if (sdkChecker.isAboveAndroidR()) {
                    it && hasPermission("android.permission-group.PHONE")
                } else {
                    it
                }
            }
        }
    }

    fun shouldShowDisclosure(): Boolean = permissionPreferences.shouldShowSignUpDisclosure() && !hasCorePermissions()
}
