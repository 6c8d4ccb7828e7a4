/*
 * Common shape of contact rows: an id, display texts as StringMessage values, and an avatar.
 */
package app.contacts3

import com.galvidex.base.util.StringMessage

sealed class ContactItem {
    abstract val contactId: Long
    abstract val displayName: StringMessage
    abstract val displayPhoneNumber: StringMessage
    abstract val avatar: Avatar
}
