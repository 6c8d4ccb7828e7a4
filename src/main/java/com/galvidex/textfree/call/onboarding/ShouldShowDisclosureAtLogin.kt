/*
 * Decides whether the login disclosure should appear. Two things must both hold: the stored
 * login-disclosure flag is set, and the device holds none of the checked permission groups.
 * Contacts, microphone and storage are always checked. The phone group is added only when
 * sdkChecker.isAboveAndroidR() returns true.
 */
package com.galvidex.textfree.call.onboarding

import com.galvidex.base.util.SdkChecker
import com.galvidex.common.store.preferences.PermissionPreferences
import com.galvidex.permissions.PermissionChecker
import javax.inject.Inject

class ShouldShowDisclosureAtLogin @Inject constructor(
    private val permissionChecker: PermissionChecker,
    private val permissionPreferences: PermissionPreferences,
    private val sdkChecker: SdkChecker
) {

    // Required only when none of the core permission groups has been granted yet
    private fun isDisclosureRequired(): Boolean {
        return with(permissionChecker) {
            (!hasPermission("android.permission-group.CONTACTS") &&
                !hasPermission("android.permission-group.MICROPHONE") &&
                !hasPermission("android.permission-group.STORAGE")).let {
                if (sdkChecker.isAboveAndroidR()) {
                    // Holding any one checked group makes this false. For example, granting only
                    // the phone group on such a device suppresses the disclosure.
                    it && !hasPermission("android.permission-group.PHONE")
                } else {
                    it
                }
            }
        }
    }

    /**
     * The preference is read first. Because && short-circuits, no permission is queried when the
     * flag is off.
     */
    fun shouldShowDisclosure(): Boolean = permissionPreferences.shouldShowLoginDisclosure() && isDisclosureRequired()
}
