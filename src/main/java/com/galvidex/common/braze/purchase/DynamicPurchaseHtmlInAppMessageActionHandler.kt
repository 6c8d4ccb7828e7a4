package com.galvidex.common.braze.purchase

import com.braze.models.inappmessage.IInAppMessage
import com.galvidex.common.braze.inapp.html.HtmlActionType
import braze.action.BrazeAction
import inappaction.InAppActionHandler
import logging.Logger2 as Logger
import toothpick.InjectConstructor

@InjectConstructor
internal class DynamicPurchaseHtmlInAppMessageActionHandler(
    private val converter: DynamicPurchaseInAppConverter,
) : InAppActionHandler {

    private var urlClickListener: ((url: String) -> Unit)? = null
    private var closeClickListener: (() -> Unit)? = null

    private fun handleAction(brazeAction: BrazeAction): Boolean {
        return when (brazeAction.type) {
            HtmlActionType.ON_CUSTOM_EVENT_FIRED -> {
                false
            }
            // Notifies the close listener but still returns false.
            HtmlActionType.ON_CLOSE_CLICKED -> {
                closeClickListener?.invoke()
                false
            }
            // Returns true even when the url is null or no url listener is set.
            HtmlActionType.ON_OTHER_URL_ACTION -> {
                brazeAction.url?.let {
                    urlClickListener?.invoke(it)
                }
                true
            }
        }
    }

    override fun onInAppMessageAction(
        iInAppMessage: IInAppMessage,
        brazeAction: BrazeAction
    ): Boolean {
        val message = converter.convert(iInAppMessage)

        Logger.log("New action $brazeAction on $iInAppMessage")

        // Only messages the converter accepts, those with the NotDismissFS extra, reach
        // handleAction; all others return false.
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
