package com.galvidex.common.braze.purchase

import braze.action.BrazeAction
import braze.action.BrazeActionListener
import braze.action.BrazeInteraction
import com.braze.models.inappmessage.IInAppMessage
import javax.inject.Inject
import logging.Logger2

/**
 * Handles HTML in app messages and forwards close and URL clicks to [closeClickListener] and
 * [urlClickListener] through [BrazeActionListener.handle].
 */
class PurchaseHtmlInAppMessageActionHandler @Inject constructor(
    private val brazePurchaseInAppConverter: BrazePurchaseInAppConverter,
) : BrazeActionListener {

    /**
     * Each slot holds one listener and starts as null. Until a setter runs, actions are still
     * classified and answered, but nothing is notified.
     */
    private var closeClickListener: (() -> Unit)? = null
    private var urlClickListener: ((String) -> Unit)? = null

    /**
     * Handles the [brazeAction] if [iInAppMessage] is compatible.
     */
    override fun handle(iInAppMessage: IInAppMessage, brazeAction: BrazeAction): Boolean {
        val purchaseInApp = brazePurchaseInAppConverter.toPurchaseMessage(iInAppMessage)
        Logger2.log("New action $brazeAction on $iInAppMessage")

        // Listeners are reached only for messages the converter accepts. Every other message
        // returns false without being inspected further.
        return when (purchaseInApp) {
            null -> false
            else -> handleBrazeAction(brazeAction)
        }
    }

    /**
     * Handles the [brazeAction].
     * <ul>
     *   <li>ON_OTHER_URL_ACTION: invokes [urlClickListener]. Returns true.</li>
     *   <li>ON_CLOSE_CLICKED: invokes [closeClickListener]. Returns false.</li>
     *   <li>ON_CUSTOM_EVENT_FIRED: unsupported, no action is done. Returns false.</li>
     * </ul>
     */
    private fun handleBrazeAction(brazeAction: BrazeAction): Boolean {
        when (brazeAction.interaction) {
            BrazeInteraction.ON_CLOSE_CLICKED -> {
                closeClickListener?.invoke()
                // The close listener is notified, yet this case still answers false, unlike the
                // URL case.
                return false
            }
            BrazeInteraction.ON_CUSTOM_EVENT_FIRED -> {
                // Not supported..
            }
            BrazeInteraction.ON_OTHER_URL_ACTION -> {
                // A null URL skips the listener, but the action still answers true.
                brazeAction.url?.let { urlClickListener?.invoke(it) }
                return true
            }
        }

        // This is reached by ON_CUSTOM_EVENT_FIRED, which has no handling of its own.
        return false
    }

    /**
     * Sets the [closeClickListener].
     */
    fun setCloseClickListener(closeClickListener: () -> Unit) {
        this.closeClickListener = closeClickListener
    }

    /**
     * Sets the [urlClickListener].
     */
    fun setUrlClickListener(urlClickListener: (String) -> Unit) {
        this.urlClickListener = urlClickListener
    }
}
