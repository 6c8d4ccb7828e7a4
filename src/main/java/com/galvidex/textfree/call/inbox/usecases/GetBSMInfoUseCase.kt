/*
 * Gives a one-time snapshot of all conversation-info rows, read on the injected dispatcher.
 */
package com.galvidex.textfree.call.inbox.usecases

import data.dao.ConversationInfoDao as BsmInfoRepository
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import com.galvidex.base.coroutines.DispatcherQualifier
import toothpick.InjectConstructor

@InjectConstructor
class GetBSMInfoUseCase(
    private val bsmInfoRepository: BsmInfoRepository,
    @DispatcherQualifier private val coroutineDispatcher: CoroutineDispatcher
) {
    /**
     * first() takes only the current emission of observeAll and stops collecting, and orEmpty
     * turns a null result into an empty value.
     */
    suspend operator fun invoke() = withContext(coroutineDispatcher) { bsmInfoRepository.observeAll().first().orEmpty() }
}
