/*
 * Extends the swipe-to-delete mapping so that verification items also get an undo effect. They
 * reuse the conversation undo effect, and every other item type is left to the parent's mapping.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions

import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.textfree.call.inbox.viewmodel.InboxEffect
import com.galvidex.textfree.call.inbox.viewmodel.InboxViewModel
import inbox.InboxItem
import inbox.VerificationInboxItem

internal class SwipePendingDeleteSubtypeAction(
    inboxViewModel: InboxViewModel,
    inboxItem: InboxItem,
    analytics: AnalyticsLogger2
) : SwipePendingDeleteAction(inboxViewModel, inboxItem, analytics) {

    override fun mapToViewIntent(inboxItem: InboxItem): InboxEffect? {
        // Verification items are checked first. Any other item falls through to the parent, which
        // returns null for unknown types, so no effect is sent for them.
        return when (inboxItem) {
            is VerificationInboxItem -> {
                InboxEffect.ShowUndoForDeletion(
                    threadId = inboxItem.itemId,
                    threadName = inboxItem.profileName
                )
            }

            else -> super.mapToViewIntent(inboxItem)
        }
    }
}
