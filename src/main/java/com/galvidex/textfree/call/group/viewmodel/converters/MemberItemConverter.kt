/*
 * Turns a contact DisplayInfo into a list row for a group member. Entries tied to a native contact
 * become NabMemberItem and all others become UnsavedMemberItem. Both kinds get the same three
 * parts: a title from formatDisplayName, a subtitle from buildSubtitle and an avatar from
 * buildPrimaryLabel. convert and createMemberItem are open, so a subclass can change the row type
 * and still reuse the protected builders.
 */
package com.galvidex.textfree.call.group.viewmodel.converters

import app.contacts3.Avatar
import app.contacts3.ContactItem
import app.contacts3.NabMemberItem
import app.contacts3.UnsavedMemberItem
import app.resources.StringIds
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.contacts.domain.model.DisplayInfo
import com.galvidex.textfree.call.contacts.domain.model.NabContactDisplayInfo
import com.galvidex.textfree.call.util.helpers.NameHelper
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import javax.inject.Inject

open class MemberItemConverter @Inject constructor(
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val nameHelper: NameHelper
) {
    open fun convert(contactDisplayInfo: DisplayInfo): ContactItem {
        return createMemberItem(contactDisplayInfo)
    }

    /**
     * Formats the display name of the contact.
     */
    protected fun formatDisplayName(displayName: String): String =
        if (!displayName.contains(separatorPattern) && phoneNumberValidator.matchesPhonePattern(displayName)) {
            // This branch runs only when the name holds none of # : , * and the validator sees a
            // phone pattern. So a name such as 5551234567 is shown formatted, while 555#1234 stays
            // as typed.
            phoneNumberFormatter.formatPhoneNumber(displayName)
        } else {
            displayName
        }

    /**
     * Builds the second line for the contact item.
     * @param displayInfo - The contact display information.
     * @return The second line string message.
     */
    protected fun buildSubtitle(displayInfo: DisplayInfo): StringMessage {
        // Null and empty numbers are treated alike, and both fall to the unknown label.
        return if ((displayInfo.phoneNumberE164 ?: "").isNotEmpty()) {
            StringMessage(
                StringIds.single_param_string, phoneNumberFormatter.formatPhoneNumber(displayInfo.phoneNumberE164)
            )
        } else {
            StringMessage(StringIds.unknown)
        }
    }

    /**
     * Builds the avatar for the contact item.
     * @param displayInfo - The contact display information.
     * @return The avatar.
     */
    protected fun buildPrimaryLabel(displayInfo: DisplayInfo): Avatar {
        val hasImage = (displayInfo.avatarUrl ?: "").isNotEmpty()
        // A custom avatar is used when there is an image URL, or when the raw display name differs
        // from the formatted number, meaning the name is more than the number itself. An entry
        // without an image whose name equals its formatted number gets the default avatar.
        return if (hasImage || displayInfo.displayName != phoneNumberFormatter.formatPhoneNumber(displayInfo.phoneNumberE164)) {

            Avatar.CustomAvatar(displayInfo.avatarUrl, nameHelper.getInitials(displayInfo.displayName))
        } else {
            Avatar.DefaultAvatar()
        }
    }

    /**
     * A NabContactDisplayInfo whose nativeContactId is zero or below is built as an unsaved item,
     * not as a NAB item.
     */
    open fun createMemberItem(displayInfo: DisplayInfo): ContactItem =
        if (displayInfo is NabContactDisplayInfo && displayInfo.nativeContactId > 0) {
            NabMemberItem(
                contactId = displayInfo.id,
                displayName = StringMessage(
                    StringIds.single_param_string,
                    formatDisplayName(displayInfo.displayName)
                ),
                displayPhoneNumber = this.buildSubtitle(displayInfo),
                avatar = this.buildPrimaryLabel(displayInfo),
                nativeContactId = displayInfo.nativeContactId
            )
        } else {
            UnsavedMemberItem(
                contactId = displayInfo.id,
                displayName = StringMessage(
                    StringIds.single_param_string,
                    formatDisplayName(displayInfo.displayName)
                ),
                displayPhoneNumber = this.buildSubtitle(displayInfo),
                avatar = this.buildPrimaryLabel(displayInfo)
            )
        }

    companion object {
        /**
         * Matches one or more of #, :, comma or *. A name that contains any of them is never
         * reformatted as a phone number.
         */
        private val separatorPattern = "[#:,*]+".toRegex()
    }
}
