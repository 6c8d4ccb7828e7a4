/*
 * Turns an info bar and message into a BsmInfo, stores it on the IO dispatcher, and only when the
 * insert succeeds sends request 3027 and logs the entry. Both CommonInfoBar paths convert first
 * and then reuse the BsmInfo overload, so storing and notifying happen in one place.
 */
package com.galvidex.textfree.call.inbox.usecases

import app.infobar.CommonInfoBar
import app.messaging4.BsmInfo
import com.galvidex.base.coroutines.CoroutineDispatcherProvider
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.inbox.converters.CommonInfoBarToBsmInfoConverter
import data.dao.ConversationInfoDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2 as Logger
import javax.inject.Inject

class CreateInfoBarUseCase @Inject constructor(
    private val commonInfoBarToBsmInfoConverter: CommonInfoBarToBsmInfoConverter, private val coroutineDispatcherProvider: CoroutineDispatcherProvider, private val bsmInfoRepository: ConversationInfoDao, private val requestService: RequestService
) {

    suspend operator fun invoke(infoBar: CommonInfoBar, message: String, accountId: String? = null) {
        invoke(commonInfoBarToBsmInfoConverter.convert(infoBar, message, accountId))
    }

    suspend operator fun invoke(bsmInfo: BsmInfo) {
        withContext(coroutineDispatcherProvider.ioDispatcher) {
            val added = bsmInfoRepository.insert(bsmInfo)
            // When insert returns false, nothing is sent or logged.
            if (added) {
                requestService.sendMessage(3027)
                Logger.e("CreateInfoBarUseCase $bsmInfo")
            }
        }
    }

    fun invokeAsync(infoBar: CommonInfoBar, message: String, accountId: String?) {
        // The new scope has no parent, so the caller cannot await or cancel this work and sees
        // none of its errors.
        CoroutineScope(coroutineDispatcherProvider.ioDispatcher).launch {
            invoke(infoBar, message, accountId)
        }
    }
}
