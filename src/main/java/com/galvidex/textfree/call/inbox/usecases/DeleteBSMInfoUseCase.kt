/*
 * On the injected dispatcher, calls the conversation-info DAO's countForAccount with the backend
 * id and an empty second argument, then sends request code 3008 through the request service, then
 * logs the id.
 */
package com.galvidex.textfree.call.inbox.usecases

import data.dao.ConversationInfoDao as BsmInfoRepository
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestService
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import com.galvidex.base.coroutines.DispatcherQualifier

class DeleteBSMInfoUseCase @Inject constructor(
    private val bsmInfoRepository: BsmInfoRepository,
    private val pingerLogger: PingerLogger,
    private val requestService: RequestService,
    @DispatcherQualifier private val coroutineDispatcher: CoroutineDispatcher,
) {

    suspend operator fun invoke(backendId: String) {
        // The steps run in this order inside withContext, so the caller suspends until the log
        // line is written.
        withContext(coroutineDispatcher) {
            bsmInfoRepository.countForAccount(backendId, "")
            requestService.sendMessage(3008)
            pingerLogger.info("deleteClientInfoBar $backendId")
        }
    }
}
