/*
 * Loads the current native ad from the ad DAO on the IO dispatcher and returns it as an inbox
 * list.
 */
package com.galvidex.textfree.call.inbox.usecases

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier as IoDispatcher
import toothpick.InjectConstructor
import inbox.InboxItem
import data.dao.OpportunityDao as NativeAdRepository

@InjectConstructor
class LoadNativeAdItemsUseCase(
    private val nativeAdRepository: NativeAdRepository,
    @IoDispatcher private val coroutineDispatcher: CoroutineDispatcher
) {

    suspend operator fun invoke(isFromShowOpportunity: Boolean): List<InboxItem> = withContext(coroutineDispatcher) {
        // listOfNotNull turns a missing ad into an empty list and a found ad into a one-element
        // list. The flag is passed straight to the DAO.
        listOfNotNull(nativeAdRepository.getOpportunity(isFromShowOpportunity))
    }
}
