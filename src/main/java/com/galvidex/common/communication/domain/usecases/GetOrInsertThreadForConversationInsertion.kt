/*
 * Finds or creates the thread that a new conversation item belongs to, for one account. The
 * address is lowercased and normalized, then looked up through GetConversationThread. When no
 * thread is found, or the found thread's id is not positive, a new ConversationThread is inserted
 * and the id the DAO returns is copied into it. If the desired type is one of the two
 * verification-code types and differs from the stored type, the type is updated through
 * UpdateThreadType and then re-read.
 */
package com.galvidex.common.communication.domain.usecases

import app.account.Account2 as Account
import app.broadcast.ConversationThreadType
import app.conversation2.ConversationItemInsertionModel
import app.conversation2.ConversationThread
import com.galvidex.textfree.call.db.textfree.util.ThreadUtils
import com.galvidex.utilities.validation.normalizeAddress
import communications.ConversationThreadDao
import javax.inject.Inject
import logging.log

class GetOrInsertThreadForConversationInsertion @Inject constructor(
    private val conversationThreadRepository: ConversationThreadDao,
    private val getConversationThread: GetConversationThread,
    private val updateThreadType: UpdateThreadType,
    private val threadUtils: ThreadUtils
) {

    suspend fun getOrInsertThread(
        conversationItem: ConversationItemInsertionModel,
        account: Account
    ): ConversationThread {
        // Items without a message type default to a Normal thread. Otherwise ThreadUtils chooses
        // the type from the message type and whether the item is a group.
        val desiredThreadType = conversationItem.messageType?.let { type ->
            threadUtils.getThreadType(type, conversationItem.isGroup())
        } ?: ConversationThreadType.Normal
        // The same lowercased and normalized address is used for the lookup, the insert and the
        // re-read, so all three match on one key.
        val address = normalizeAddress(conversationItem.address.lowercase())
        var thread = getConversationThread.getThread(address, account)
        log("Searching for thread ${thread?.id} --- $address gr = ${conversationItem.groupLocalId}")

        if ((thread?.id ?: 0L) <= 0L) {
            val currentThread = ConversationThread(
                accountId = account.id,
                address = address,
                groupId = conversationItem.groupLocalId,
                latestConversationItemId = conversationItem.id,
                threadType = desiredThreadType
            )
            val id = conversationThreadRepository.insertThread(currentThread)
            // The DAO's returned id replaces the unset id, so the checks below see a positive id
            // for the new row.
            thread = currentThread.copy(id = id)
            log("Inserted thread ${thread?.id} --- ${currentThread.address} gr = ${currentThread.groupId}")
        }

        // Verification-code threads get their stored type updated when it differs
        thread?.let {
            if (it.id > 0L &&
                (desiredThreadType == ConversationThreadType.UnMaskedVerificationCode || desiredThreadType == ConversationThreadType.MaskedVerificationCode) &&
                it.threadType != desiredThreadType
            ) {
                updateThreadType.updateThreadType(
                    threadId = it.id,
                    conversationType = desiredThreadType
                )

                // The type is re-read rather than assumed. If this lookup finds nothing or has no
                // type, the thread keeps its previous type.
                val result = getConversationThread.getThread(address, account)
                result?.threadType?.let { newThreadType ->
                    thread = thread?.copy(
                        threadType = newThreadType
                    )
                }
            }
        }

        return thread ?: ConversationThread(accountId = account.id)
    }
}
