/*
 * Records a click on an inbox message with the messaging SDK only after an impression was logged
 * for it, and only if no body click is already marked. The item's metadata JSON is checked through
 * pingerBrazeLogger and restored into an InAppMessageState. After the click is logged, the flagged
 * state goes to updateBrazeDataUseCase under the item id. All of this runs on the injected
 * connection dispatcher.
 */
package com.galvidex.textfree.call.inbox

import app.messaging4.InAppMessageState
import com.galvidex.textfree.call.inbox.usecases.UpdateBrazeDataUseCase
import com.galvidex.textfree.call.logging.BrazeWrapper
import com.galvidex.textfree.call.logging.PingerBrazeLogger
import inbox.BSMInboxItem as BsmInboxItem
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import logging.Logger2 as Logger
import org.json.JSONException
import qualifier.ConnectionQualifier

@Singleton
class BSMMessageLogger @Inject constructor(
    private val updateBrazeDataUseCase: UpdateBrazeDataUseCase,
    private val pingerBrazeLogger: PingerBrazeLogger,
    private val brazeWrapper: BrazeWrapper,
    @ConnectionQualifier private val coroutineDispatcher: CoroutineDispatcher
) {

    suspend fun logClickingOnBSMMessage(bsmInboxItem: BsmInboxItem) {
        withContext(coroutineDispatcher) {
            // Null or empty metadata skips the impression check and yields false, so nothing is
            // logged.
            val isImpressionLogged = bsmInboxItem.brazeMetadata.takeIf { it.isNullOrEmpty().not() }
                ?.let {
                    pingerBrazeLogger.hasImpressionLogged(it)
                }
                ?: false
            if (isImpressionLogged) {
                val inAppMessageState = InAppMessageState()
                try {
                    inAppMessageState.restoreFromJson(
                        bsmInboxItem.brazeMetadata.orEmpty(),
                        brazeWrapper
                    )
                    // A flag already set in the restored metadata stops a repeat call from logging
                    // a second click.
                    if (!inAppMessageState.isBodyClickLogged) {
                        inAppMessageState.messageObject?.logClick()
                        inAppMessageState.isBodyClickLogged = true
                        updateBrazeDataUseCase(
                            bsmInboxItem.itemId,
                            inAppMessageState
                        )
                    }
                } catch (exception: JSONException) {
                    // Only a JSON parse failure is swallowed here, logged at debug; other
                    // exceptions from the calls above still reach the caller.
                    Logger.d(exception, "logClickingOnBsmMessage")
                }
            }
        }
    }
}
