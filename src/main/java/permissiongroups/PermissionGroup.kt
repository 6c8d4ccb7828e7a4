/*
 * Closed set of permission groups, each with a display name, a message for when access is denied
 * and a rationale message. Messages are StringMessage values that point to a string resource and
 * take the app name as a format argument. Groups with no such text use a default StringMessage().
 * Storage is the only data class, because its texts depend on an SdkChecker: Android Q and above
 * picks the above10 strings, and older versions pick the below10 ones.
 */
package permissiongroups

import com.galvidex.base.util.StringMessage
import com.galvidex.permissions.R
import com.galvidex.base.util.SdkChecker

sealed class PermissionGroup(val friendlyName: String, val defaultDeniedMessage: StringMessage, val defaultRationaleMessage: StringMessage) {

    data class Storage(val sdkChecker: SdkChecker) : PermissionGroup("Storage", StringMessage(if (sdkChecker.isAtLeastAndroidQ()) R.string.storage_permission_explanation_above10 else R.string.storage_permission_explanation_below10, formatArgId = R.string.app_name), StringMessage(if (sdkChecker.isAtLeastAndroidQ()) R.string.storage_permission_rationale_explanation_above10 else R.string.storage_permission_rationale_explanation_below10, formatArgId = R.string.app_name))

    object Contacts : PermissionGroup("Contacts", StringMessage(R.string.contacts_permission_denied_while_adding_contact_dialog_message, formatArgId = R.string.app_name), StringMessage(R.string.contacts_permission_rationale_while_adding_contact, formatArgId = R.string.app_name))

    object Phone : PermissionGroup("Phone", StringMessage(R.string.phone_permission_denied_message, formatArgId = R.string.app_name), StringMessage(R.string.phone_permission_rationale_message, formatArgId = R.string.app_name))

    object Microphone : PermissionGroup("Microphone", StringMessage(), StringMessage(R.string.microphone_group_permission_rationale, formatArgId = R.string.app_name))

    object Location : PermissionGroup("Location", StringMessage(), StringMessage())

    object Notifications : PermissionGroup("Notifications", StringMessage(), StringMessage(R.string.notifications_group_permission_rationale, formatArgId = R.string.app_name))
}
