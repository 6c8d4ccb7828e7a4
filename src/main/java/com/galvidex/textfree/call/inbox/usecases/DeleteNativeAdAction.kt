/*
 * Runs the OpportunityDao's deleteExpired on the connection dispatcher, then resets the inbox
 * native-ad impression reporter, as one SuspendTask step.
 */
package com.galvidex.textfree.call.inbox.usecases

import com.galvidex.base.mvi.SuspendTask
import com.galvidex.textfree.call.inbox.util.InboxNativeAdImpressionReporter
import data.dao.OpportunityDao
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import qualifier.ConnectionQualifier

internal class DeleteNativeAdAction(
    private val nativeAdRepository: OpportunityDao,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher,
    private val inboxNativeAdImpressionReporter: InboxNativeAdImpressionReporter
) : SuspendTask {

    override suspend fun execute() {
        withContext(coroutineDispatcher) {
            nativeAdRepository.deleteExpired()
        }
        // Runs only after the deletion returns, back on the caller's context; if deleteExpired
        // throws, the reporter is not reset.
        inboxNativeAdImpressionReporter.reset()
    }
}
