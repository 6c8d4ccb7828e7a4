package com.galvidex.textfree.call.conversation.presentation.normal

import app.resources.StringIds
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider
import com.galvidex.textfree.call.spam.NativeItemSpamLabelCheck
import conversation2.ConversationRecipient
import javax.inject.Inject
import logging.Logger2

/**
 * Provides a label for the spam or native contact/maybe info.
 */
class ConversationSubtitleProvider @Inject constructor(
    private val nativeItemSpamLabelCheck: NativeItemSpamLabelCheck,
    private val spamConfigurationProvider: SpamConfigurationProvider,
) {

    /**
     * Creation of the conversation subtitle.
     * Checks if the spam label should be shown, otherwise the maybe info or the native
     * contact address label in case of a single recipient conversation.
     * Returns null for any other number of recipients.
     *
     * @param conversationRecipients List of [ConversationRecipient] in conversation
     * @param isLastConversationItemSpamRisk spam (filter list/spam rules) label or not for last label
     * @param isContactPermissionGranted whether the contacts permission is granted
     * @return formatted label in StringMessage type
     */
    fun createSubtitle(
        conversationRecipients: List<ConversationRecipient>,
        isLastConversationItemSpamRisk: Boolean,
        isContactPermissionGranted: Boolean,
    ): StringMessage? {
        // Only a single-recipient conversation gets a subtitle. Both an empty list and a group
        // yield null.
        val subtitle = when {
            conversationRecipients.size == 1 -> {
                val conversationRecipient = conversationRecipients[0]
                // The spam label also needs the recipient to have no pro contact id (zero or
                // negative). A nativeContactId above zero counts as a native contact.
                val shouldShowSpamLabel = nativeItemSpamLabelCheck.shouldShowSpamLabel(
                    isContactPermissionGranted,
                    conversationRecipient.nativeContactId > 0L,
                    spamConfigurationProvider.isSpamRecognitionEnabled(),
                    isLastConversationItemSpamRisk
                ) && conversationRecipient.proContactId <= 0L

                Logger2.log("SUBTITLE:shouldShowSpamLabel: $shouldShowSpamLabel")
                Logger2.log("SUBTITLE:maybeInfo: ${conversationRecipient.maybeInfo}")

                if (shouldShowSpamLabel) {
                    StringMessage(StringIds.spam)
                } else {
                    // Order sets priority: non-empty maybe info wins over any address label. The
                    // address label is shown only when a contact id is present.
                    when {
                        conversationRecipient.maybeInfo.isNullOrEmpty().not() -> {
                            StringMessage(StringIds.maybe_formatted_label, conversationRecipient.maybeInfo)
                        }

                        conversationRecipient.hasContactId -> {
                            when {
                                // A resource label wins over a custom text label. The label is
                                // passed as a resource id rather than as literal text.
                                conversationRecipient.addressLabelResId != null -> StringMessage(
                                    StringIds.phone_label_format,
                                    formatArgId = conversationRecipient.addressLabelResId
                                )

                                conversationRecipient.customAddressLabel.isNullOrEmpty().not() ->
                                    StringMessage(StringIds.phone_label_format, conversationRecipient.customAddressLabel)
                                else -> null
                            }
                        }

                        else -> null
                    }
                }
            }

            else -> {
                // This branch is reached for zero recipients and for two or more.
                Logger2.log("SUBTITLE:ConversationRecipients empty NULL")
                null
            }
        }

        return subtitle
    }
}
