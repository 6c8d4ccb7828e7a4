/*
 * Marks one conversation as read. It first resolves the thread id, either from a one-to-one
 * conversation's address or from a group's id, and then asks the thread status use case for a READ
 * update on that thread. Both steps run on the IO dispatcher inside execute, so the call returns
 * only after the update call completes.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.common.communication.domain.usecases.GetThreadIdForAddress
import com.galvidex.common.communication.domain.usecases.GetThreadIdForGroupId
import com.galvidex.common.communication.domain.usecases.UpdateCommunicationThreadStatus
import kotlinx.coroutines.withContext

class MarkConversationAsReadAction(
    private val params: MarkAsReadTarget,
    private val updateCommunicationThreadStatus: UpdateCommunicationThreadStatus,
    private val getThreadIdForAddress: GetThreadIdForAddress,
    private val getThreadIdForGroupId: GetThreadIdForGroupId,
    private val dispatcherProvider: CoroutineDispatcherProvider,
) : SuspendTask {

    /**
     * Identifies the conversation to mark as read: a one-to-one conversation by its address
     * or a group conversation by its group id.
     */
    sealed class MarkAsReadTarget {
        data class NormalConversation(val address: String) : MarkAsReadTarget()

        data class GroupConversation(val groupId: Long) : MarkAsReadTarget()
    }

    override suspend fun execute() {
        // The thread-id lookup and the status update share one IO context, so the update always
        // sees the id resolved just before it.
        withContext(dispatcherProvider.ioDispatcher) {
            // The when covers both subclasses of the sealed target, so it needs no else branch; a
            // new target type must get its own branch here.
            val threadId = when (params) {
                is MarkAsReadTarget.NormalConversation -> getThreadIdForAddress.getThreadId(params.address)
                is MarkAsReadTarget.GroupConversation -> getThreadIdForGroupId(params.groupId)
            }
            updateCommunicationThreadStatus.invoke(
                UpdateCommunicationThreadStatus.UpdateThreadParam(
                    threadId = threadId,
                    updateType = UpdateCommunicationThreadStatus.UpdateType.READ,
                )
            )
        }
    }
}
