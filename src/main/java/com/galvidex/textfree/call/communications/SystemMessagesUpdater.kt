/*
 * Mirrors system messages into the brand message thread stored through the BSM gateway. The thread
 * is found by the localized brand name, and if no thread is found, nothing is inserted or deleted.
 * New or changed messages become brand conversation items and are upserted in one batch. Deleted
 * ones are removed by server id, after which the thread is dropped if it is now empty.
 */
package com.galvidex.textfree.call.communications

import android.content.Context
import app.conversation2.MediaType
import app.messaging4.MessageThread
import app.messaging4.ConversationItem as BrandConversationItem
import app.resources.StringIds
import com.galvidex.textfree.call.beans.ConversationItem
import com.galvidex.textfree.call.db.bsm.BSMGateway
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class SystemMessagesUpdater @Inject constructor(
    private val context: Context,
    private val bsmGateway: BSMGateway,
) {

    private fun upsertMessages(
        systemMessages: List<ConversationItem>,
        brandMessageThread: MessageThread,
    ) {
        // Only the id, text and timestamp come from the source item, while media fields are blank
        // and the duration and expiration are zero. String templates turn a null id or text into
        // the literal text "null".
        val conversationItems = systemMessages.map {
            BrandConversationItem(
                threadId = brandMessageThread.backendId,
                backendId = "${it.serverExternalId}",
                inboxPreview = "${it.messageText}",
                messageText = "${it.messageText}",
                mediaURL = "",
                mediaType = MediaType.None,
                mediaClickURL = "",
                displayDuration = 0,
                timestamp = it.timestamp,
                timestampExpiration = 0,
            )
        }
        // This repeats the emptiness check that update already makes, so the gateway never gets an
        // empty batch.
        if (conversationItems.isNotEmpty()) bsmGateway.insertOrUpdateBSMConversationItems(conversationItems)
    }

    private fun deleteMessages(
        bsmMessagesToDelete: List<ConversationItem>,
        brandMessageThread: MessageThread,
    ) {
        if (bsmMessagesToDelete.isNotEmpty()) {
            bsmMessagesToDelete.forEach { systemMessage ->
                bsmGateway.deleteMessageByBackendId(systemMessage.serverExternalId)
            }
        }
        // The empty-thread cleanup is keyed by the thread's backend id and runs whenever
        // deleteMessages is called.
        bsmGateway.deleteThreadIfEmptyByBSMBrandBackendId(brandMessageThread.backendId)
    }

    fun update(
        systemMessages: List<ConversationItem>,
        deletedSystemMessages: List<ConversationItem>,
    ) {
        // The brand thread is looked up by this resource string, so the thread must be stored
        // under the same localized name.
        val brandName = context.getString(StringIds.brand_name)

        bsmGateway.getThreadByBrandName(brandName)?.let { brandMessageThread ->
            if (systemMessages.isNotEmpty()) {
                upsertMessages(
                    systemMessages = systemMessages,
                    brandMessageThread = brandMessageThread,
                )
            }

            if (deletedSystemMessages.isNotEmpty()) {
                deleteMessages(
                    bsmMessagesToDelete = deletedSystemMessages,
                    brandMessageThread = brandMessageThread,
                )
            }
        }
    }
}
