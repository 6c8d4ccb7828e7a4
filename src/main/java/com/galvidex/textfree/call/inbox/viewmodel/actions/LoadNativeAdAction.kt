package com.galvidex.textfree.call.inbox.viewmodel.actions

import com.galvidex.base.mvi.SuspendTask
import data.dao.OpportunityDao

/**
 * Implementation of [SuspendTask] that clears the stored native ad data through the native ad repository.
 */
class LoadNativeAdAction(
    private val nativeAdRepository: OpportunityDao
) : SuspendTask {
    /**
     * Removes every stored entry with one call and no filter.
     */
    override suspend fun execute() {
        nativeAdRepository.deleteAll()
    }
}
