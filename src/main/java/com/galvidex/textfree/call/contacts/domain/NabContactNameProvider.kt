/*
 * Derives the name text shown for a contact or a group, falling back to a formatted phone number
 * or the fixed text "Unknown Number". Each method first checks hasContactsPermission, which is
 * read from the permission checker on every access, so results can differ between calls.
 */
package com.galvidex.textfree.call.contacts.domain

import android.Manifest
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import javax.inject.Inject

class NabContactNameProvider @Inject constructor(
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val permissionChecker: PermissionChecker,
    private val groupUtils: GroupUtils
) {

    /**
     * True exactly when permissionChecker.hasNoneGranted returns true for the CONTACTS permission
     * group; nothing is cached.
     */
    private val hasContactsPermission: Boolean
        get() = permissionChecker.hasNoneGranted(Manifest.permission_group.CONTACTS)

    fun resolveDisplayName(
        nativeFirstName: String,
        nativeLastName: String,
        serverFirstName: String,
        serverLastName: String
    ): String {
        // Blank parts collapse: first "Ann" with an empty last name gives "Ann" after trimming,
        // and two empty parts give an empty string, which falls through to the next source.
        val nativeName = "$nativeFirstName $nativeLastName".trim()
        val serverName = "$serverFirstName $serverLastName".trim()

        return when {
            // When the flag is false the result is empty even if names exist; otherwise native
            // names take priority over server names.
            !hasContactsPermission -> ""
            nativeName.isNotBlank() -> nativeName
            serverName.isNotBlank() -> serverName
            else -> ""
        }
    }

    fun formatDisplayName(name: String?, phoneNumberE164: String?): String =
        if (hasContactsPermission && !name.isNullOrEmpty()) {
            name
        } else {
            // The placeholder "unknown_number" is matched exactly; any other value, null included,
            // goes to the phone number formatter.
            when (phoneNumberE164) {
                "unknown_number" -> "Unknown Number"
                else -> phoneNumberFormatter.formatPhoneNumber(phoneNumberE164)
            }
        }

    fun resolveGroupName(phoneNumberE164: String?, members: String?): String? {
        // Group names come from GroupUtils only when the flag holds and members is non-empty;
        // otherwise the raw address is returned, with null giving an empty string.
        if (hasContactsPermission && !members.isNullOrEmpty()) {
            val rawNames = groupUtils.formatNames(members)
            return groupUtils.describeGroupMembers(phoneNumberE164, rawNames, "", true)
        }
        return when (phoneNumberE164) {
            "unknown_number" -> "Unknown Number"
            null -> ""
            else -> phoneNumberE164
        }
    }
}
