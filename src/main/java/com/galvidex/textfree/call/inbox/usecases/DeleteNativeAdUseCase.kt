/*
 * Clears all stored native ads, running the DAO delete on the injected IO dispatcher.
 */
package com.galvidex.textfree.call.inbox.usecases

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier as IoDispatcher
import toothpick.InjectConstructor
import data.dao.OpportunityDao as NativeAdRepository

@InjectConstructor
class DeleteNativeAdUseCase(
    private val nativeAdRepository: NativeAdRepository,
    @IoDispatcher private val coroutineDispatcher: CoroutineDispatcher
) {

    /**
     * Because invoke is not marked operator, callers must call invoke() by name and cannot use the
     * class like a function.
     */
    suspend fun invoke(): Unit = withContext(coroutineDispatcher) {
        nativeAdRepository.deleteAll()
    }
}
