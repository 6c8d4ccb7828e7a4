/*
 * Stores conversation info-bar data and, only when the store's update returns true, sends request
 * 3027 and logs the new value. A CommonInfoBar is first converted, together with its message and
 * optional account id, into a BsmInfo, then takes the same path as a BsmInfo passed in directly.
 */
package com.galvidex.textfree.call.inbox.usecases

import app.infobar.CommonInfoBar
import app.messaging4.BsmInfo
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.inbox.converters.CommonInfoBarToBsmInfoConverter
import data.dao.ConversationInfoDao
import javax.inject.Inject
import kotlinx.coroutines.withContext
import logging.Logger2

class UpdateInfoBarUseCase @Inject constructor(
    private val commonInfoBarToBsmInfoConverter: CommonInfoBarToBsmInfoConverter,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider,
    private val bsmInfoRepository: ConversationInfoDao,
    private val requestService: RequestService
) {

    /**
     * accountId defaults to null and is handed to the converter as is.
     */
    suspend fun updateInfoBar(infoBar: CommonInfoBar, message: String, accountId: String? = null) {
        val bsmInfoBar = commonInfoBarToBsmInfoConverter.convert(infoBar, message, accountId)
        invoke(bsmInfoBar)
    }

    suspend operator fun invoke(bsmInfo: BsmInfo) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            // The request and the log both run inside the IO context; a false result sends nothing
            // and logs nothing.
            if (bsmInfoRepository.update(bsmInfo)) {
                requestService.sendRequest(3027)
                Logger2.e("updateClientInfoBar $bsmInfo")
            }
        }
    }
}
