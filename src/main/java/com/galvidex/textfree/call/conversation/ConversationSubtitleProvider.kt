/*
 * Chooses the subtitle text for a conversation header. Only a conversation with exactly one
 * recipient gets a subtitle; an empty or multi-recipient list gets an empty string. For a single
 * recipient, the spam string is used when ItemSpamLabelCheck finds the label eligible. Otherwise
 * the recipient's address is formatted by PhoneNumberHelper, with the recipient's name as the
 * user-displayed number.
 */
package com.galvidex.textfree.call.conversation

import app.ui.StringProvider
import com.galvidex.textfree.R
import com.galvidex.textfree.call.configuration.SpamConfigurationProvider
import com.galvidex.textfree.call.conversation.presentation.ConversationRecipient
import com.galvidex.textfree.call.spam.ItemSpamLabelCheck
import com.galvidex.textfree.call.util.helpers.PhoneNumberHelper
import javax.inject.Inject

class ConversationSubtitleProvider @Inject constructor(
    private val itemSpamLabelCheck: ItemSpamLabelCheck,
    private val spamConfigurationProvider: SpamConfigurationProvider,
    private val stringProvider: StringProvider,
    private val phoneNumberHelper: PhoneNumberHelper,
) {
    fun getSubtitle(
        conversationRecipients: List<ConversationRecipient>,
        includeSpamLabel: Boolean,
        checkSpam: Boolean,
    ): String {
        return when {
            conversationRecipients.size == 1 -> {
                with(conversationRecipients[0]) {
                    // The recipient counts as a spammer only when getCount() is above zero: a
                    // count of 0 gives isSpammer false, while 3 gives true. The check flag,
                    // includeSpamLabel and the spam config decide the rest.
                    if (itemSpamLabelCheck.isLabelEligible(
                            checkSpam,
                            isSpammer = getCount() > 0L,
                            config = spamConfigurationProvider.getSpamConfig(),
                            includeSpamLabel = includeSpamLabel,
                        )
                    ) {
                        stringProvider.getString(R.string.spam)
                    } else {
                        // Formatted with smart set and without the model form or prefix.
                        phoneNumberHelper.formatPhoneNumber(
                            number = getAddress(),
                            userDisplayedNumber = getName(),
                            smart = true,
                            toModel = false,
                            prefix = false,
                        )
                    }
                }
            }

            else -> ""
        }
    }
}
