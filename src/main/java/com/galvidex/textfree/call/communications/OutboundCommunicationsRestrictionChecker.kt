package com.galvidex.textfree.call.communications

import app.account.Account2
import blocking.BlockStatus
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.base.util.AnalyticsLogger2
import com.galvidex.common.app.AuthErrorDialogState
import com.galvidex.common.app.GlobalDialogChannel
import com.galvidex.common.beans.UserProfile
import data.dao.ConversationInfoDao
import app.infobar.InfoBars
import javax.inject.Inject
import kotlinx.coroutines.withContext
import account.api.AccountRepository
import app.resources.StringIds

/**
 * Checks for blocked outbound communications and displays an error dialog when the user account is temporary blocked
 */
open class OutboundCommunicationsRestrictionChecker @Inject internal constructor(
    internal val profile: UserProfile,
    private val bsmInfoRepository: ConversationInfoDao,
    private val accountRepository: AccountRepository,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val globalDialogChannel: GlobalDialogChannel,
    private val analytics: AnalyticsLogger2,
) {

    /**
     * Checks if the user profile has blocked outbound communications
     *
     * @param isCall - Attempted outbound communication is a call
     */
    suspend fun accountHasBlockedCommunications(isCall: Boolean): Boolean {
        // The account lookup and block check run on the io dispatcher.
        return withContext(coroutineDispatcherProvider.ioDispatcher) {
            val activeAccount = accountRepository.getActiveAccount() ?: return@withContext false
            checkBlockWithAccount(activeAccount, isCall)
        }
    }

    /**
     * Checks the block status against a specific account
     */
    protected open suspend fun checkBlockWithAccount(account: Account2, isCall: Boolean): Boolean {
        // Only TEMPORARY blocks outbound communication here. Any other status returns false and
        // shows no dialog.
        if (profile.blockStatus == BlockStatus.TEMPORARY) {
            handleBlockStatus(isCall, account)
            // Returns true only after the analytics event is logged and the dialog is posted.
            return true
        }
        return false
    }

    /**
     * Handles the status of the block for showing the dialog and logging analytics event
     */
    private suspend fun handleBlockStatus(isCall: Boolean, selectedAccount: Account2) {
        // The info may be missing, in which case the dialog gets a null ctaUrl.
        val bsmInfo = bsmInfoRepository.getInfo(InfoBars.temporarySuspension.clientUniqueId, selectedAccount.id)
        // The event name depends on whether a call or a text was attempted.
        analytics.logEvent(
            AnalyticsLogger2.AnalyticType.TECHNICAL,
            if (isCall) {
                "Abuse_Temporary_Suspension_Popup_Call"
            } else {
                "Abuse_Temporary_Suspension_Popup_Text"
            }
        )

        globalDialogChannel.postDialog(
            AuthErrorDialogState.ActionTemporarilyPausedDialog(
                bsmInfo?.ctaUrl,
                StringIds.temporary_blocked_action_message
            ) {
                // Logged only when the dialog's callback runs, not when the dialog is shown.
                analytics.logEvent(
                    AnalyticsLogger2.AnalyticType.TECHNICAL,
                    "Abuse_Temporary_Suspension_Popup_Learn_More"
                )
            }
        )
    }
}
