/*
 * Maps each ConversationUpdate intent to a ViewStateMapper that applies it to ConversationState. A
 * new reducer is built for each intent, carrying that intent's data plus the injected title and
 * subtitle providers; the class and method are open, so a subclass can return other reducers.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.factories

import com.galvidex.base.mvi.ViewStateMapper
import com.galvidex.textfree.call.conversation.presentation.normal.ConversationSubtitleProvider
import com.galvidex.textfree.call.conversation.presentation.normal.ConversationTitleProvider
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationState
import com.galvidex.textfree.call.conversation.presentation.viewmodel.reducers.ConversationSubtitleReducer
import com.galvidex.textfree.call.conversation.presentation.viewmodel.reducers.SubtitleReducer
import com.galvidex.textfree.call.conversation.presentation.viewmodel.reducers.UpdateConversationRecipientsReducer
import conversation.ConversationViewEvent
import javax.inject.Inject

open class ConversationReducerFactory @Inject constructor(
    private val conversationTitleProvider: ConversationTitleProvider,
    private val conversationSubtitleProvider: ConversationSubtitleProvider
) {

    /**
     * Because the when is used as an expression with no else, adding a new ConversationUpdate
     * subtype stops this from compiling until a branch is added here.
     */
    open fun createReducer(intent: ConversationViewEvent.ConversationUpdate): ViewStateMapper<ConversationState> {
        // SubtitleUpdated already carries a finished subtitle, so it needs no provider. The
        // recipients and latest-item cases recompute text from the providers, the recipients and
        // the permission flag.
        return when (intent) {
            is ConversationViewEvent.ConversationUpdate.RecipientsUpdated -> UpdateConversationRecipientsReducer(
                intent.recipients,
                conversationTitleProvider,
                conversationSubtitleProvider,
                intent.isContactPermissionGranted,
                intent.isLastConversationItemSpamRisk
            )

            is ConversationViewEvent.ConversationUpdate.SubtitleUpdated -> SubtitleReducer(intent.subtitle)
            is ConversationViewEvent.ConversationUpdate.ConversationLatestItemUpdated -> ConversationSubtitleReducer(
                intent.latestItem,
                intent.isContactPermissionGranted,
                intent.recipients,
                conversationSubtitleProvider
            )
        }
    }
}
