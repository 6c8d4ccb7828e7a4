/*
 * Builds GroupContactInfo values for group conversations, either from a contact item or from a
 * DisplayInfo. Both methods are open, so subclasses may override them.
 */
package com.galvidex.textfree.call.conversation.domain.converters

import com.galvidex.textfree.call.beans.GroupContactInfo
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.model.DisplayInfo
import com.galvidex.textfree.call.contacts.domain.model.NabContact
import javax.inject.Inject

open class GroupContactInfoConverter @Inject constructor() {

    open fun fromContact(contact: ContactItem): GroupContactInfo {
        // Only NabContact is mapped. Any other ContactItem falls through to a default
        // GroupContactInfo.
        if (contact is NabContact) {
            val displayName = if (contact.displayName.isBlank()) contact.phoneNumberE164 else contact.displayName
            return GroupContactInfo(
                addressE164 = contact.phoneNumberE164,
                name = displayName,
                avatarUrl = contact.avatarUrl,
                attachedContactId = 0,
                nativeId = contact.nativeContactId,
                remoteDirectoryId = contact.id,
                phoneLabel = if (contact.phoneNumberE164 == displayName) "" else displayName,
                onnetStatus = false
            )
        }
        return GroupContactInfo()
    }

    open fun fromDisplayInfo(displayInfo: DisplayInfo): GroupContactInfo {
        return GroupContactInfo(
            addressE164 = displayInfo.phoneNumberE164.orEmpty(),
            name = displayInfo.displayName,
            avatarUrl = displayInfo.avatarUrl,
            remoteDirectoryId = displayInfo.id
        )
    }
}
