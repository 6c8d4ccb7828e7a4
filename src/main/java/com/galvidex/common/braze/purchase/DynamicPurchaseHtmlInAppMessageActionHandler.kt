/*
 * Passes Braze HTML in-app message actions to callbacks supplied by the caller, but only for
 * messages that the converter accepts. `handle` converts the message and logs the action, then
 * hands the action to `handleAction`. A close click notifies the close listener and returns false,
 * and an other-URL action passes its URL to the URL listener and returns true. Each listener stays
 * in place until its setter replaces it.
 */
package com.galvidex.common.braze.purchase

import com.braze.models.inappmessage.IInAppMessage
import braze.action.BrazeAction
import braze.action.BrazeActionListener
import braze.action.BrazeInteraction
import logging.Logger2 as Logger
import toothpick.InjectConstructor

@InjectConstructor
class DynamicPurchaseHtmlInAppMessageActionHandler(
    private val converter: DynamicPurchaseInAppConverter,
) : BrazeActionListener {

    private var urlClickListener: ((url: String) -> Unit)? = null
    private var closeClickListener: (() -> Unit)? = null

    private fun handleAction(brazeAction: BrazeAction): Boolean {
        return when (brazeAction.interaction) {
            BrazeInteraction.ON_CUSTOM_EVENT_FIRED -> {
                false
            }
            BrazeInteraction.ON_CLOSE_CLICKED -> {
                closeClickListener?.invoke()
                false
            }
            // This branch returns true even when the action has no URL or no URL listener is set.
            BrazeInteraction.ON_OTHER_URL_ACTION -> {
                brazeAction.url?.let {
                    urlClickListener?.invoke(it)
                }
                true
            }
        }
    }

    override fun handle(
        iInAppMessage: IInAppMessage,
        brazeAction: BrazeAction
    ): Boolean {
        val message = converter.convert(iInAppMessage)

        Logger.log("New action $brazeAction on $iInAppMessage")

        // The converter returns null when the message has no NotDismissFS extra, so such actions
        // return false and reach neither listener.
        return if (message != null) {
            handleAction(brazeAction)
        } else {
            false
        }
    }

    fun setUrlClickListener(listener: (url: String) -> Unit) {
        urlClickListener = listener
    }

    fun setCloseClickListener(listener: () -> Unit) {
        closeClickListener = listener
    }
}
