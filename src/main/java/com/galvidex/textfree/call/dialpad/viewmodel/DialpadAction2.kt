package com.galvidex.textfree.call.dialpad.viewmodel

import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.voice.ConnectionQuality
import com.galvidex.voice.DTMFTone

/**
 * Sealed so that a `when` over actions can be exhaustive; adding a subclass forces every such
 * `when` to handle it. All subclasses are internal, so only this module can create actions.
 */
sealed class DialpadIntent {

    /**
     * This action is called when the currently displayed number is deleted.
     * @property lastCharacter - The last character that has to be removed.
     */
    internal data class DeleteLastCharacter(val lastCharacter: Char) : DialpadIntent()

    /**
     *
     * Dialed every time a number is pressed
     * @property key - Number or character that user wants to press on the dialpad
     * @property tone - Appropriate tone for pressed key
     */
    internal data class KeyPressed(val key: String, val tone: DTMFTone) : DialpadIntent()
    /**
     * Long-press counterpart of KeyPressed. It carries the string entered on long press separately
     * from any key, along with the tone to play.
     */
    internal data class KeyLongPressed(val longClickString: String, val tone: DTMFTone) : DialpadIntent()

    /**
     * This action is executed when a specific phone number needs to be set in the EditText
     * @property phoneNumber - The phone number to set in the EditText
     */
    internal data class SetNumber(val phoneNumber: String) : DialpadIntent()

    /**
     * Called after a contact is fetched.
     * @property contact - The contact found.
     */
    internal data class UpdateContact(val contact: ContactItem?) : DialpadIntent()

    /**
     * Triggered to clear the contact and restore dialpad contact view state to default.
     */
    internal object ClearContact : DialpadIntent()

    /**
     * Restores the current entered phone number text and visibility of the correlating views to default values.
     */
    internal object ClearPhoneNumber : DialpadIntent()

    /**
     * Called whenever keyboard is dismissed from screen
     */
    internal object KeyboardDismissed : DialpadIntent()

    /**
     * Called after network quality change
     * @property newQuality - New quality of network
     */
    internal data class UpdateNetworkQuality(val newQuality: ConnectionQuality) : DialpadIntent()

    /**
     * Called whenever device clipboard contains any text to paste
     */
    internal data class OpenClipboardMenu(val clipboardText: String) : DialpadIntent()

    /**
     * Called whenever device clipboard contains any text and user press "paste"
     */
    internal data class PasteTextFromClipboard(val text: String) : DialpadIntent()

    /**
     * Called whenever user pressed "cut" on new text
     */
    internal data class CutTextToClipboard(val text: String) : DialpadIntent()

    /**
     * Called whenever user pressed "copy" on new text
     */
    internal data class CopyTextToClipboard(val text: String) : DialpadIntent()
    /**
     * Carries the number to call. It is a separate action from Call and FetchContact, which take
     * the same kind of number.
     */
    internal data class LoadContactForCalling(val toCallPhoneNumber: String) : DialpadIntent()

    /**
     * Places a call to the given phone number.
     */
    internal data class Call(val toCallPhoneNumber: String) : DialpadIntent()

    /**
     * Looks up the contact for the given phone number.
     */
    internal data class FetchContact(val toCallPhoneNumber: String) : DialpadIntent()

    /**
     * Starts a message to the given phone number.
     */
    internal data class Message(val toMessagePhoneNumber: String) : DialpadIntent()

    /**
     * Carries both the entry text and the entry phone number, so a handler can use either form.
     */
    internal data class UpdateContactName(
        val phoneNumberEntryText: String,
        val phoneNumberEntryPhoneNumber: String
    ) : DialpadIntent()

    /**
     * Contact may be null, so handlers must cope with having no contact and only the normalized
     * number.
     */
    internal data class AddToNewContact(
        val contact: ContactItem?,
        val normalizedPhoneNumber: String
    ) : DialpadIntent()

    /**
     * Only the normalized number is passed; no contact is attached.
     */
    internal data class AddToExistingContact(val normalizedPhoneNumber: String) : DialpadIntent()

}
