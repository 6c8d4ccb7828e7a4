package com.galvidex.textfree.call.inbox.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.textfree.call.inbox.viewmodel.InboxEffect
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import inbox.BSMInboxItem as BsmInboxItem
import inbox.ConversationInboxItem
import inbox.InboxItem

/**
 * An action that emits a view effect to request the view to show a "pending undo" state
 * when a user swipes to delete an item in the inbox.
 */
internal open class SwipePendingDeleteAction(
    private val inboxViewModel: InboxViewModel,
    private val inboxItem: InboxItem,
    private val analytics: AnalyticsLogger2
) : SuspendTask {
    /**
     * Analytics is logged before the mapping, so the event is recorded even for item types that
     * produce no effect.
     */
    override suspend fun execute() {
        analytics.logEvent(AnalyticsLogger2.AnalyticType.CLIENT, "swipe_pending_delete")
        // A null mapping sends no command, so the view shows no undo state for that item.
        mapToViewIntent(inboxItem)?.let { inboxViewModel.sendCommand(it) }
    }

    /**
     * Map the inbox item to the effect the view shows for its pending deletion, or null if there is none.
     */
    protected open fun mapToViewIntent(inboxItem: InboxItem): InboxEffect? {
        return when (inboxItem) {
            is BsmInboxItem -> {
                // A missing backend id still produces the effect, with an empty thread id.
                InboxEffect.ShowUndoForBSMDeletion(
                    threadId = inboxItem.threadBackendId ?: "",
                    threadName = inboxItem.profileName
                )
            }

            is ConversationInboxItem -> {
                InboxEffect.ShowUndoForDeletion(
                    threadId = inboxItem.itemId,
                    threadName = inboxItem.profileName
                )
            }

            else -> null
        }
    }
}
