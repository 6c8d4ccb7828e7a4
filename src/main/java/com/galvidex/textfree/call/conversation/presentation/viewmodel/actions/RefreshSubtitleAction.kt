/*
 * Computes a fresh conversation subtitle and hands it back to the view model as a SubtitleUpdated
 * intent, so the new text reaches state through the view model's intent path rather than being set
 * directly.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.permissions.PermissionChecker
import com.galvidex.textfree.call.conversation.presentation.normal.ConversationSubtitleProvider
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import conversation.ConversationViewEvent

class RefreshSubtitleAction(
    private val isSpamRisk: Boolean,
    private val conversationSubtitleProvider: ConversationSubtitleProvider,
    private val permissionChecker: PermissionChecker,
    private val viewModel: ConversationViewModel,
) : SuspendTask {
    override suspend fun execute() {
        // Recipients are read from currentState when execute runs, not when the action is built;
        // the third argument is true when no permission in the contacts group is granted.
        val subtitle = conversationSubtitleProvider.createSubtitle(
            viewModel.currentState.conversationRecipients,
            isSpamRisk,
            permissionChecker.hasNoneGranted("android.permission-group.CONTACTS")
        )
        viewModel.onIntent(ConversationViewEvent.ConversationUpdate.SubtitleUpdated(subtitle))
    }
}
