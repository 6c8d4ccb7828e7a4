/*
 * Keeps the conversation screen state in sync with the thread's metadata stream. execute registers
 * the repository flow for threadId with the view model; for each emitted item it builds a
 * ConversationLatestItemUpdated reducer from the current recipients, whether no contacts
 * permission is granted, and the item, then applies it through viewModel.reduce.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import android.Manifest
import com.galvidex.base.mvi.SuspendTask
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.conversation.data.repository.ConversationMetaDataRepository
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import com.galvidex.textfree.call.conversation.presentation.viewmodel.factories.ConversationReducerFactory
import conversation.ConversationViewEvent

class MonitorConversationMetaDataAction(
    private val threadId: Long,
    private val metaDataRepository: ConversationMetaDataRepository,
    private val viewModel: ConversationViewModel,
    private val permissionChecker: PermissionChecker,
    private val conversationReducerFactory: ConversationReducerFactory,
) : SuspendTask {

    override suspend fun execute() {
        viewModel.observeFlowWithAction(
            flow = metaDataRepository.observeMetaData(threadId),
            tag = "ConversationIntent.Reduce.ConversationLatestItemUpdated",
        ) { item ->
            val currentState = viewModel.currentState
            val reducer = conversationReducerFactory.createReducer(
                ConversationViewEvent.ConversationUpdate.ConversationLatestItemUpdated(
                    currentState.conversationRecipients,
                    permissionChecker.hasNoneGranted(Manifest.permission_group.CONTACTS),
                    item
                )
            )
            viewModel.reduce(reducer)
        }
    }
}
