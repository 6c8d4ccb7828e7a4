package com.galvidex.textfree.call.inbox.util

import app.messaging4.InAppMessageState
import com.galvidex.textfree.call.inbox.usecases.UpdateBrazeDataUseCase
import com.galvidex.textfree.call.logging.BrazeWrapper
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger2 as Logger
import org.json.JSONException
import qualifier.ConnectionQualifier

/**
 * Reports to Braze that a brand message was seen in the inbox, once per message: the logged flag is
 * saved with the message's Braze data.
 */
@Singleton
class BSMImpressionListener @Inject constructor(
    private val updateBrazeDataUseCase: UpdateBrazeDataUseCase,
    private val brazeWrapper: BrazeWrapper,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher
) {

    /**
     * Runs in the background and returns at once. A message without Braze data has nothing to
     * report.
     */
    fun trackImpression(pendingInboxItem: PendingInboxItem) {
        val brazeMetadata = pendingInboxItem.brazeMetadata
        if (brazeMetadata.isNullOrEmpty()) {
            return
        }
        CoroutineScope(coroutineDispatcher).launch {
            val inAppMessageState = InAppMessageState()
            try {
                inAppMessageState.restoreFromJson(brazeMetadata, brazeWrapper)
                if (!inAppMessageState.isImpressionLogged) {
                    inAppMessageState.messageObject?.logImpression()
                    inAppMessageState.isImpressionLogged = true
                    updateBrazeDataUseCase(pendingInboxItem.messageId, inAppMessageState)
                }
            } catch (exception: JSONException) {
                Logger.d(exception, "trackImpression")
            }
        }
    }
}
