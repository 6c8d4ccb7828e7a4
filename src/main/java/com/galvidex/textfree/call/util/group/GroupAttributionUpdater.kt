package com.galvidex.textfree.call.util.group

import com.galvidex.base.util.collapseNewlines
import com.galvidex.textfree.call.contacts.domain.model.ContactItem
import com.galvidex.textfree.call.contacts.domain.usecase.GetContact
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

/**
 * Receives group string (sender + message) and returns updated Group Attribution
 * Updated group attribution displays sender name based on contact search
 * If contact is not present, the sender's phone number is formatted instead.
 */
class GroupAttributionUpdater @Inject constructor(
    private val groupUtils: GroupUtils,
    private val phoneNumberValidator: PhoneNumberValidator,
    private val phoneNumberHelper: PhoneNumberHelper,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val getContact: GetContact,
) {

    /**
     * Resolves the display name for a group message sender from a pre-parsed sender pair.
     */
    private fun resolveSenderAttribution(groupSenderAndMessage: Pair<String, String>?): String {
        // Null means the text had no ":" and so no sender. The empty string makes the caller fall
        // back to the raw text.
        if (groupSenderAndMessage == null) return ""
        var senderName = groupSenderAndMessage.first
        // Only senders that look like phone numbers are looked up; a sender that is already a name
        // is returned unchanged.
        if (phoneNumberValidator.matchesPhonePattern(senderName)) {
            // runBlocking blocks the calling thread until the contact lookup finishes.
            val address: ContactItem? = runBlocking {
                getContact.findContact(phoneNumberHelper.normalizeForComparison(senderName) ?: senderName)
            }
            senderName = resolveDisplayName(senderName, address)
        }
        return senderName
    }

    /**
     * A matching contact's display name wins. With no contact, the sender's number is formatted
     * instead.
     */
    private fun resolveDisplayName(
        currentGroupSenderPhoneNumber: String,
        address: ContactItem?,
    ) = address?.displayName ?: phoneNumberFormatter.formatPhoneNumber(currentGroupSenderPhoneNumber)

    /**
     * Formats the group message attribution.
     * Returns sender name resolved from the contacts list followed by the message body.
     */
    fun getUpdatedGroupAttribution(messageText: String?): String? {
        val senderAndMessage = groupUtils.parseSenderMessage(messageText)
        val senderAttribution = resolveSenderAttribution(senderAndMessage)
        var updateTextWithSenderName: String? = null
        // An empty attribution also covers an empty sender, as in ":hi". Example: "<number>:
        // hi\nthere" becomes "<name>: hi there".
        if (senderAttribution.isNotEmpty()) {
            updateTextWithSenderName = "$senderAttribution: ${senderAndMessage?.second}"
        } else {
            if (messageText != null) {
                // The fallback keeps the whole text, collapsing its newlines to spaces and
                // trimming it.
                updateTextWithSenderName = messageText.collapseNewlines(" ").trim()
            }
        }
        return updateTextWithSenderName
    }

    /**
     * Returns just the display name of the group message sender, resolved from contacts
     * or formatted as a phone number.
     */
    fun getSenderAttribution(messageText: String?): String = resolveSenderAttribution(groupUtils.parseSenderMessage(messageText))

    /**
     * Returns whether the address is a group address:
     * multiple comma-separated addresses, each a phone number and not a short code.
     */
    fun isGroupAddress(address: String) = groupUtils.isMultiRecipientAddress(address)
}
