/*
 * Derives the dialpad contact row from the state's current contact and from the entry text and
 * number given at construction; buildContactState is open, so subclasses can change that mapping.
 */
package app.dialpad.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadContactViewInfo
import com.galvidex.textfree.call.dialpad.viewmodel.DialpadViewState

open class PhoneNumberEntryReducer(
    private val phoneNumberEntryText: String,
    private val phoneNumberEntryPhoneNumber: String
) : ViewStateMapper<DialpadViewState> {

    open fun buildContactState(
        contact: ContactItem?,
        phoneNumberEntryText: String,
        phoneNumberEntryPhoneNumber: String
    ): DialpadContactViewInfo {

        // This value feeds contactNameVisibility, and contactTextVisible feeds
        // addToContainerVisibility.
        var phoneNumberClearVisible = false
        var contactTextVisible = false

        var length = 0
        var format = StringMessage()

        // With a named contact, for example name Ann, label Work and entry 555, the name is shown,
        // length is 3 (name only, label excluded) and the text is Ann (Work).
        if (!contact?.name.isNullOrEmpty()) {
            val displayName = contact?.name.toString()
            phoneNumberClearVisible = phoneNumberEntryText.isNotEmpty()
            length = displayName.length
            format = StringMessage(formatArg = formatDisplayName(displayName, contact?.label))
        } else {
            // Without a name, number 5551234 shows the add-to-contact row and hides the name; an
            // empty number does the reverse, with length 0 and an empty message.
            contactTextVisible = phoneNumberEntryPhoneNumber.isNotEmpty()
            phoneNumberClearVisible = phoneNumberEntryPhoneNumber.isEmpty()
        }

        return DialpadContactViewInfo(
            addToContainerVisibility = contactTextVisible,
            contactNameVisibility = phoneNumberClearVisible,
            displayNameOrAddressLength = length,
            contactNameText = format
        )
    }

    override suspend fun reduce(viewState: DialpadViewState): DialpadViewState {
        return viewState.copy(
            contactViewInfo = buildContactState(
                viewState.contact,
                phoneNumberEntryText,
                phoneNumberEntryPhoneNumber
            )
        )
    }

    /**
     * Appends the label in parentheses only when it is non-empty.
     */
    private fun formatDisplayName(displayName: String, unformattedLabel: String?): String {
        return if (unformattedLabel.isNullOrEmpty()) {
            displayName
        } else {
            "$displayName ($unformattedLabel)"
        }
    }
}
