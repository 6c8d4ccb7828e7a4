/*
 * Deletes one inbox item: execute first calls clearNotifications, then picks the delete use case
 * by the ThreadArgs subtype and passes it the thread id.
 */
package com.galvidex.textfree.call.inbox.viewmodel.actions

import args.ThreadArgs
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.inbox.usecases.DeleteBsmItemUseCase
import com.galvidex.textfree.call.inbox.usecases.DeleteConversationUseCase
import com.galvidex.textfree.call.notifications.PingerNotificationManager

/**
 * Action for deleting an inbox item.
 */
class DeleteInboxItemAction(
    private val deleteInboxItemArgs: ThreadArgs,
    private val deleteConversationUseCase: DeleteConversationUseCase? = null,
    private val deleteBsmItemUseCase: DeleteBsmItemUseCase? = null,
    private val pingerNotificationManager: PingerNotificationManager
) : SuspendTask {

    override suspend fun execute() {
        pingerNotificationManager.clearNotifications()
        // Either use case may be null, and then the matching delete is skipped without error while
        // notifications are still cleared.
        when (val args = deleteInboxItemArgs) {
            is ThreadArgs.ConversationArgs -> deleteConversationUseCase?.invoke(args.threadId)
            is ThreadArgs.BsmArgs -> deleteBsmItemUseCase?.invoke(args.threadId)
        }
    }
}
