/*
 * Chooses an error dialog for a network failure by the profile's block status. Any status but
 * TEMPORARY sends the generic retry dialog as a conversation view model effect. TEMPORARY instead
 * fetches block status details from the account repository, logs an analytics event and posts a
 * temporarily-paused dialog to the global dialog channel. The two paths therefore show their
 * dialogs through different outlets.
 */
package com.galvidex.textfree.call.conversation.presentation.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.app.AuthErrorDialogState
import com.galvidex.common.app.GlobalDialogChannel
import com.galvidex.common.bean.FlavorProfile
import com.galvidex.textfree.call.conversation.domain.errors.GenericRetryDialogErrorProvider
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationEffect
import com.galvidex.textfree.call.conversation.presentation.viewmodel.ConversationViewModel
import app.resources.StringIds
import blocking.BlockStatus
import account.api.AccountRepository
import com.galvidex.base.util.OperationResult

class ShowAccountBlockedNetworkErrorDialogAction internal constructor(
    private val viewModel: ConversationViewModel,
    private val accountRepository: AccountRepository,
    private val globalDialogChannel: GlobalDialogChannel,
    private val profile: FlavorProfile,
    private val analytics: AnalyticsLogger2,
    private val retryDialogErrorProvider: GenericRetryDialogErrorProvider
) : SuspendTask {

    override suspend fun execute() {
        if (profile.blockStatus != BlockStatus.TEMPORARY) {
            // any status other than temporary shows the generic retry dialog
            viewModel.sendCommand(ConversationEffect.ShowDialog(retryDialogErrorProvider.buildRetryDialog()))
        } else {
            // The call-to-action link is taken from a successful result's data. A failed result or
            // null data leaves it null, and the dialog is still posted.
            val ctaUrl = when (val result = accountRepository.getBlockStatusInfo()) {
                is OperationResult.Success -> result.data?.link
                else -> null
            }

            // The popup event is logged once for each execute on the TEMPORARY path, before the
            // dialog is posted.
            analytics.logEvent(
                AnalyticsLogger2.AnalyticType.TECHNICAL,
                "Abuse_Temporary_Suspension_Popup_Text"
            )
            // The button callback here only logs the learn-more event and does nothing with ctaUrl
            // itself.
            globalDialogChannel.postDialog(
                AuthErrorDialogState.ActionTemporarilyPausedDialog(
                    ctaUrl,
                    message = StringIds.temporary_blocked_action_message,
                    onButtonActionTaken = {
                        analytics.logEvent(
                            AnalyticsLogger2.AnalyticType.TECHNICAL,
                            "Abuse_Temporary_Suspension_Popup_Learn_More"
                        )
                    }
                )
            )
        }
    }
}
