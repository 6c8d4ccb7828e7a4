/*
 * Fetches one native ad opportunity from OpportunityDao on the ConnectionQualifier dispatcher.
 */
package com.galvidex.textfree.call.inbox.usecases

import data.dao.OpportunityDao
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier
import javax.inject.Inject

class LoadNativeAdItemUseCase @Inject constructor(
    private val nativeAdRepository: OpportunityDao,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
) {

    /**
     * The flag goes straight to getOpportunity; the return type comes from the DAO, and the caller
     * handles a null result.
     */
    suspend fun loadNativeAdItem(
        isFromShowOpportunity: Boolean,
    ) = withContext(coroutineDispatcher) {
        nativeAdRepository.getOpportunity(isFromShowOpportunity)
    }

}
