/*
 * Applies a new recipient list to the conversation state. reduce builds the title and subtitle
 * from the two providers, derives the contact menu options, and writes all four fields in one
 * copy. The menu is filled only for a one-person conversation, through recipientActions, which is
 * open so a subclass can change the action set. Empty and group recipient lists get no options.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.reducers

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.base.util.StringMessage
import com.galvidex.textfree.call.conversation.presentation.normal.ConversationSubtitleProvider
import com.galvidex.textfree.call.conversation.presentation.normal.ConversationTitleProvider
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationContactAction
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationState
import conversation2.ConversationRecipient

open class UpdateConversationRecipientsReducer(
    private val newRecipients: List<ConversationRecipient>,

    private val conversationTitleProvider: ConversationTitleProvider,
    private val conversationSubtitleProvider: ConversationSubtitleProvider,

    private val isContactPermissionGranted: Boolean,
    private val isLastConversationItemSpamRisk: Boolean,
) : ViewStateMapper<ConversationState> {
    override suspend fun reduce(viewState: ConversationState): ConversationState {
        val title: StringMessage = conversationTitleProvider.buildTitle(
            conversationRecipients = newRecipients,
            isContactsPermissionGranted = isContactPermissionGranted
        )
        val subtitle: StringMessage? = conversationSubtitleProvider.createSubtitle(
            conversationRecipients = newRecipients,
            isLastConversationItemSpamRisk = isLastConversationItemSpamRisk,
            isContactPermissionGranted = isContactPermissionGranted
        )

        // Zero recipients and two or more both fall to the else branch, so first() runs only when
        // exactly one recipient exists.
        val options: Set<ConversationContactAction> = when (newRecipients.size) {
            1 -> recipientActions(newRecipients.first())
            else -> emptySet()
        }

        return viewState.copy(
            conversationRecipients = newRecipients,
            conversationTitle = title,
            conversationSubtitle = subtitle,
            normalConversationMenuOptions = options
        )
    }

    open suspend fun recipientActions(recipient: ConversationRecipient): Set<ConversationContactAction> =
        buildSet {
            // Because the result is a set, ADD_CONTACT or CONTACT_DETAILS added by more than one
            // branch appears only once.
            if (!isContactPermissionGranted) {
                add(ConversationContactAction.ADD_CONTACT)
            }

            if (recipient.hasCompanyServerId) {
                add(ConversationContactAction.CONTACT_DETAILS)
            }

            // A positive native contact id adds details and, with contact permission, a favorite
            // toggle. For example, a favorited recipient with id 42 and permission granted gets
            // UNFAVORITE.
            if (recipient.nativeContactId > 0L) {
                add(ConversationContactAction.CONTACT_DETAILS)

                if (isContactPermissionGranted) {
                    val favoriteAction = when (recipient.isFavorited) {
                        true -> ConversationContactAction.UNFAVORITE
                        false -> ConversationContactAction.FAVORITE
                    }
                    add(favoriteAction)
                }
            } else if (!recipient.hasCompanyServerId) {
                add(ConversationContactAction.ADD_CONTACT)
            }

            // Every single-recipient menu ends with exactly one of BLOCK or UNBLOCK, chosen by the
            // recipient's blocked flag.
            val blockAction = when (recipient.isBlocked) {
                true -> ConversationContactAction.UNBLOCK
                false -> ConversationContactAction.BLOCK
            }
            add(blockAction)
        }
}
