/*
 * Overrides the shared permission group provider so the phone group holds READ_PHONE_STATE only;
 * the SDK checker is just passed on to the base.
 */
package com.galvidex.textfree.call.permission

import com.galvidex.permissions.usecases.PermissionGroupProvider
import com.galvidex.base.util.SdkChecker
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class TextFreePermissionGroupProvider @Inject constructor(
    sdkChecker: SdkChecker
) : PermissionGroupProvider(sdkChecker) {
    override fun getPhonePermissions(): List<String> {
        return listOf("android.permission.READ_PHONE_STATE")
    }
}
