package com.galvidex.textfree.call.conversation.presentation.normal

import app.resources.StringIds
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.util.group.GroupUtils
import com.galvidex.utilities.phonenumber.PhoneNumberFormatter
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import conversation2.ConversationRecipient
import javax.inject.Inject

open class ConversationTitleProvider @Inject constructor(
    private val phoneNumberValidator: PhoneNumberValidator,
    private val phoneNumberFormatter: PhoneNumberFormatter,
    private val groupUtils: GroupUtils,
) {
    /**
     * Builds the conversation's title based from conversation's recipients
     * [conversationRecipients].
     *
     * @param conversationRecipients - Recipients of the conversation.
     * @param isContactsPermissionGranted - Whether the contacts permission is granted.
     * @return Returns the conversation's title as [StringMessage]. If the recipient is
     * unknown, the unknown number as [StringMessage] will be built.
     */
    protected open fun buildRecipientsTitle(
        conversationRecipients: List<ConversationRecipient>,
        isContactsPermissionGranted: Boolean,
    ): StringMessage {
        // With one recipient, the display name is used unless it is blank, looks like a phone
        // number, or contacts permission is missing. In those cases the E.164 address is shown
        // instead.
        return when {
            conversationRecipients.size == 1 -> {
                val recipient = conversationRecipients.first()
                when {
                    recipient.displayNameOrAddress.isNullOrBlank()
                            || phoneNumberValidator.matchesPhonePattern(recipient.displayNameOrAddress)
                            || isContactsPermissionGranted.not() -> {

                        // "unknown_number" is a marker address. It maps to the unknown-recipient
                        // string and is never passed to the phone formatter.
                        if (recipient.addressE164 == "unknown_number") {
                            StringMessage(StringIds.unknown_conversation_recipient)
                        } else {
                            StringMessage(
                                StringIds.single_formatted_string,
                                phoneNumberFormatter.formatPhoneNumber(recipient.addressE164)
                            )
                        }
                    }
                    else -> {
                        StringMessage(StringIds.single_formatted_string, recipient.displayNameOrAddress)
                    }
                }
            }
            // For groups, names are joined with commas, using a recipient's E.164 address when the
            // name is blank. For example, "Ann" and a blank-named "+15551234567" give
            // "Ann,+15551234567" before groupUtils formats it.
            conversationRecipients.size > 1 -> StringMessage(
                StringIds.single_formatted_string,
                groupUtils.formatGroupTitle(
                    conversationRecipients.joinToString(",") { recipient ->
                        if (recipient.displayNameOrAddress.isNullOrBlank().not()) {
                            // The !! relies on the property returning the same value as in the
                            // blank check just above.
                            recipient.displayNameOrAddress!!
                        } else {
                            recipient.addressE164
                        }
                    },
                    excludeCurrentUser = true
                )
            )
            else -> StringMessage(StringIds.empty_group)
        }
    }

    /**
     * Return appropriate title of the [conversationRecipients].
     *
     * @param conversationRecipients - List of [ConversationRecipient].
     * @param isContactsPermissionGranted - Whether the contacts permission is granted.
     * @param actualGroupName The current conversation title; used when not blank.
     */
    fun buildTitle(
        conversationRecipients: List<ConversationRecipient>,
        isContactsPermissionGranted: Boolean,
        actualGroupName: String = "",
    ): StringMessage {
        // A non-blank group name always takes precedence over recipient-based titles. The default
        // empty string falls through to building a title from the recipients.
        return if (actualGroupName.isNullOrBlank().not()) {
            StringMessage(StringIds.single_formatted_string, actualGroupName)
        } else {
            buildRecipientsTitle(conversationRecipients, isContactsPermissionGranted)
        }
    }
}
