/*
 * Counts stored info-bar entries for a backend id and account on the IO dispatcher, and if any
 * match, sends request 3027 and logs. A CommonInfoBar is converted to a BsmInfo with an empty
 * message and handled by the BsmInfo overload, which uses that entry's own ids. A bare backend id
 * gets its account from resolveAccountId.
 */
package com.galvidex.textfree.call.inbox.usecases

import account.api.AccountRepository
import app.infobar.CommonInfoBar
import app.infobar.InfoBarLevel
import app.messaging4.BsmInfo
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.inbox.converters.CommonInfoBarToBsmInfoConverter
import data.dao.ConversationInfoDao
import kotlinx.coroutines.withContext
import logging.Logger2 as Logger
import javax.inject.Inject

class DeleteInfoBarUseCase @Inject constructor(
    private val bsmInfoRepository: ConversationInfoDao, private val requestService: RequestService, private val coroutineDispatcherProvider: CoroutineDispatcherProvider, private val accountRepository: AccountRepository, private val commonInfoBarToBsmInfoConverter: CommonInfoBarToBsmInfoConverter
) {
    /**
     * USER level always yields null, so with the default level any accountId argument is ignored.
     * For other levels, a given accountId wins; otherwise the active account's id is used, and
     * that is null if there is no active account. Callers turn null into an empty string with
     * orEmpty before counting.
     */
    private fun resolveAccountId(infoBarLevel: InfoBarLevel, accountId: String?): String? {
        return when (infoBarLevel) {
            InfoBarLevel.USER -> null
            else -> accountId ?: accountRepository.getActiveAccount()?.id
        }
    }

    suspend operator fun invoke(commonInfoBar: CommonInfoBar, accountId: String? = null) {
        invoke(commonInfoBarToBsmInfoConverter.convert(commonInfoBar, "", accountId))
    }

    suspend operator fun invoke(backendId: String, infoBarLevel: InfoBarLevel = InfoBarLevel.USER, accountId: String? = null) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            val currentAccountId = resolveAccountId(infoBarLevel, accountId)
            val count = bsmInfoRepository.countForAccount(backendId, currentAccountId.orEmpty())
            if (count > 0) {
                requestService.sendMessage(3027)
                Logger.e("deleteClientInfoBar $backendId")
            }
        }
    }

    suspend operator fun invoke(bsmInfo: BsmInfo) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            val count = bsmInfoRepository.countForAccount(bsmInfo.backendId, bsmInfo.accountId.orEmpty())
            if (count > 0) {
                requestService.sendMessage(3027)
                Logger.e("deleteClientInfoBar $bsmInfo")
            }
        }
    }
}
