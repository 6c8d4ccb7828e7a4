package com.galvidex.common.braze.purchase

import com.braze.models.inappmessage.IInAppMessage
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import inappmessage.InAppMessageFilter
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import logging.Logger2

/**
 * Handles in app messages for Braze that happen trough the Purchase Process. A message that
 * [matches] is handed to the listener waiting in [awaitForMessage], if any.
 */
@Singleton
class PurchaseInAppMessageHandler @Inject constructor(
    private val brazePurchaseInAppConverter: BrazePurchaseInAppConverter,
    private val brazeInAppMessageManager: BrazeInAppMessageManager
) : InAppMessageFilter {

    /**
     * There is one slot, so only one caller can wait at a time. A second awaitForMessage replaces
     * the first listener, and the first caller can then only end by timeout.
     */
    private var messageListener: MessageListener? = null

    private interface MessageListener {
        fun onMessageReceived(messageBraze: BrazePurchaseInAppMessage)
    }

    /**
     * Returns whether [iInAppMessage] is a purchase in app message. If so, any attached listener is
     * notified and then detached.
     */
    override fun matches(iInAppMessage: IInAppMessage): Boolean {
        val purchaseMessage = brazePurchaseInAppConverter.toPurchaseMessage(iInAppMessage)

        Logger2.log("Handling received message.")
        purchaseMessage?.let {
            Logger2.log("Received message can be handled.")

            // Without a waiter, the message is still reported as a match, but the back button
            // setting is left unchanged.
            if (messageListener != null) {
                Logger2.log("Notifying any attached listeners a new message has arrived.")
                // Keep the Android back button from dismissing the in app message view
                brazeInAppMessageManager.setBackButtonDismissesInAppMessageView(false)
                messageListener?.onMessageReceived((purchaseMessage))
                // Clearing the slot keeps a later message from resuming a continuation that has
                // already been resumed.
                messageListener = null
            }
        }

        // True for every purchase message, whether or not anyone was waiting.
        return purchaseMessage?.let { true } ?: false
    }

    /**
     * Runs [eventTrigger] and awaits the next [BrazePurchaseInAppMessage] that [matches]. The
     * processing times out after 1000 ms.
     */
    suspend fun awaitForMessage(eventTrigger: () -> Unit): BrazePurchaseInAppMessage {
        // If no matching message arrives within 1000 ms, this throws TimeoutCancellationException,
        // and the cancellation handler empties the slot.
        return withTimeout(1000L) {
            suspendCancellableCoroutine {
                it.invokeOnCancellation {
                    messageListener = null
                }

                // The listener is installed before eventTrigger runs, so a message matched during
                // the trigger call is still caught.
                messageListener = object : MessageListener {
                    override fun onMessageReceived(messageBraze: BrazePurchaseInAppMessage) {
                        messageListener = null
                        // The lambda runs only if the coroutine was already cancelled when the
                        // message arrived.
                        it.resume(messageBraze) {
                            messageListener = null
                        }
                    }
                }

                eventTrigger()
            }
        }
    }
}
