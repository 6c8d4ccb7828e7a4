/*
 * Maps an AutoReplyEvent to a runnable SuspendTask, passing along the injected delete use case,
 * the error-alert factory and the calling ViewModel so the action can post dialog commands back to
 * it.
 */
package com.galvidex.textfree.call.fragments.viewmodels.factories

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.autoreply.domain.usecase.autoreply.DeleteAutoReply
import com.galvidex.textfree.call.fragments.viewmodels.AutoReplyViewModel
import com.galvidex.textfree.call.fragments.viewmodels.action.DeleteAutoReplyAction
import com.galvidex.textfree.call.util.dialog.NetworkErrorAlertFactory
import javax.inject.Inject
import ui.dialogstate.AutoReplyEvent

class AutoReplyActionFactory @Inject constructor(
    private val deleteAutoReply: DeleteAutoReply,
    private val networkErrorAlertFactory: NetworkErrorAlertFactory
) {
    fun createAction(intent: AutoReplyEvent, viewModel: AutoReplyViewModel): SuspendTask? {
        return when (intent) {
            is AutoReplyEvent.DeleteObriTra -> {
                // A missing item or a null id yields null, and the ViewModel then runs nothing;
                // for example an event whose autoReplyItem is null never reaches the delete call.
                val autoReplyId = intent.autoReplyItem?.id ?: return null
                DeleteAutoReplyAction(
                    autoReplyViewModel = viewModel,
                    deleteAutoReply = deleteAutoReply,
                    networkErrorAlertFactory = networkErrorAlertFactory,
                    autoReplyId = autoReplyId
                )
            }
        }
    }
}
