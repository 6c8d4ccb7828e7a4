/*
 * Keeps an account's temporary-suspension info bar in line with its block status. applyBlockStatus
 * stores the new status on the profile. For TEMPORARY it fetches the remote block details and
 * creates the bar with an expiry message and link, and for any other status it deletes the bar.
 * When the fetch succeeds, the remote status is stored on the profile again, so it can replace the
 * one passed in.
 */
package com.galvidex.common.account.domain.usecase

import account.api.AccountRepository
import blocking.BlockStatus
import com.galvidex.base.util.OperationResult
import com.galvidex.common.beans.UserProfile
import com.galvidex.textfree.call.inbox.usecases.CreateInfoBarUseCase
import com.galvidex.textfree.call.inbox.usecases.DeleteInfoBarUseCase
import data.dao.ConversationInfoDao
import app.infobar.InfoBars
import app.account.BlockStatusInfo
import app.resources.StringIds
import app.ui.StringProvider
import javax.inject.Inject

class BlockOrUnblockAccountIfNeeded @Inject constructor(
    private val accountRepository: AccountRepository,
    private val stringProvider: StringProvider,
    private val createInfoBarUseCase: CreateInfoBarUseCase,
    private val deleteInfoBarUseCase: DeleteInfoBarUseCase,
    private val bsmInfoRepository: ConversationInfoDao,
    private val profile: UserProfile
) {

    suspend fun applyBlockStatus(newBlockStatus: BlockStatus, accountId: String? = null) {
        profile.updateBlockStatus(newBlockStatus)
        if (newBlockStatus.isTemporary()) {
            temporaryBlockAccount(accountId)
        } else if (newBlockStatus.isNotTemporary()) {
            unblockAccount(accountId)
        }
    }

    /**
     * A non-empty UTC time fills the message that names the expiry; null or empty picks the
     * message without an expiration.
     */
    private fun getBlockedMessage(utcTime: String?): String =
        if (!utcTime.isNullOrEmpty()) {
            stringProvider.format(StringIds.blocked_account_infobar_message, utcTime)
        } else {
            stringProvider.getString(StringIds.blocked_account_infobar_message_without_expiration)
        }

    private fun BlockStatus.isTemporary(): Boolean = this == BlockStatus.TEMPORARY
    private fun BlockStatus.isNotTemporary(): Boolean = this != BlockStatus.TEMPORARY

    private suspend fun temporaryBlockAccount(accountId: String?) {
        // With no accountId given, the active account's id is used for the lookup; if there is no
        // active account, the !! throws a NullPointerException.
        val currentAccountId = accountId ?: accountRepository.getActiveAccount()!!.id

        val existingInfoBar = bsmInfoRepository.getInfo(
            backendId = InfoBars.temporarySuspension.clientUniqueId,
            accountId = currentAccountId
        )

        // A stored bar with a non-empty ctaUrl means the suspension bar is already shown, so no
        // remote request is made and the profile is not updated again.
        if (!existingInfoBar?.ctaUrl.isNullOrEmpty()) return

        val result = accountRepository.getBlockStatusInfo(accountId)
        // Any non-Success result leaves both the bar and the profile as they are.
        if (result is OperationResult.Success<*>) {

            val blockRemoteInfo = result.data as BlockStatusInfo
            if (blockRemoteInfo.blockStatus == BlockStatus.TEMPORARY) {
                val text = getBlockedMessage(blockRemoteInfo.expirationTime)
                val updatedInfoBar = InfoBars.createTemporarySuspensionInfoBar(blockRemoteInfo.link ?: "")
                createInfoBarUseCase(infoBar = updatedInfoBar, message = text, accountId = accountId)
            } else {
                // The server no longer reports a temporary block, so the bar is removed even
                // though the caller passed TEMPORARY.
                unblockAccount(accountId)
            }

            profile.updateBlockStatus(blockRemoteInfo.blockStatus)
        }
    }

    private suspend fun unblockAccount(accountId: String?) {
        deleteInfoBarUseCase(commonInfoBar = InfoBars.temporarySuspension, accountId = accountId)
    }
}
