/*
 * Lets a suspending caller wait for the next purchase message that Braze passes through this
 * filter. `awaitForMessage` installs a one-shot callback, runs the trigger and waits up to 1000
 * ms. `matches` converts each incoming message, and if a callback is waiting it turns off
 * back-button dismissal, delivers the message and clears the callback. The callback field is
 * shared, so a second waiter replaces the first waiter's callback.
 */
package com.galvidex.common.braze.purchase

import com.braze.models.inappmessage.IInAppMessage
import com.braze.ui.inappmessage.BrazeInAppMessageManager
import inappmessage.InAppMessageFilter
import javax.inject.Singleton
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.suspendCancellableCoroutine
import logging.Logger2 as Logger
import toothpick.InjectConstructor

@Singleton
@InjectConstructor
class DynamicPurchaseInAppMessageHandler(
    private val converter: DynamicPurchaseInAppConverter,
    private val inAppManager: BrazeInAppMessageManager
) : InAppMessageFilter {

    private var listener: MessageCallback? = null

    /**
     * Returns true for any convertible message, even when nobody is waiting for it.
     */
    override fun matches(iInAppMessage: IInAppMessage): Boolean {
        val message = converter.convert(iInAppMessage)

        Logger.log("Handling received message.")
        if (message != null) {
            Logger.log("Received message can be handled.")
            if (listener != null) {
                Logger.log("Notifying any attached listeners a new message has arrived.")
                // Keep the back button from dismissing the in-app message view.
                inAppManager.setBackButtonDismissesInAppMessageView(false)
                listener?.onMessage(message)
                listener = null
            }
        } else {
            return false
        }

        return true
    }

    suspend fun awaitForMessage(eventTrigger: () -> Unit): BrazePurchaseInAppMessage? {
        // On timeout the coroutine is cancelled, the cancellation handler clears the listener, and
        // the call returns null.
        return withTimeoutOrNull(1000) {
            suspendCancellableCoroutine { cont ->

                cont.invokeOnCancellation {
                    listener = null
                }

                // The listener is set before `eventTrigger` runs, so a message that arrives during
                // the trigger is still caught.
                listener = object : MessageCallback {
                    override fun onMessage(message: BrazePurchaseInAppMessage) {
                        listener = null
                        // If the continuation was already cancelled, the resume callback clears
                        // the listener again.
                        cont.resume(message) { listener = null }
                    }
                }

                eventTrigger()
            }
        }

    }

    interface MessageCallback {
        fun onMessage(message: BrazePurchaseInAppMessage)
    }
}
