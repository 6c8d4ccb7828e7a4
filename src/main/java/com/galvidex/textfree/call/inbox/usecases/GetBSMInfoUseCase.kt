package com.galvidex.textfree.call.inbox.usecases

import bsminfo.BsmInfoRepository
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
     * Runs getAll() on the injected dispatcher instead of the caller's, and returns its result
     * unchanged.
     */
    suspend operator fun invoke() = withContext(coroutineDispatcher) { bsmInfoRepository.getAll() }
}
