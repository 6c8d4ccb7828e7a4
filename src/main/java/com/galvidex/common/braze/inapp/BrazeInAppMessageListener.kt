package com.galvidex.common.braze.inapp

import com.braze.models.inappmessage.IInAppMessage
import com.braze.ui.inappmessage.InAppMessageOperation
import com.braze.ui.inappmessage.listeners.IInAppMessageManagerListener
import inappmessage.InAppMessageFilter
import javax.inject.Inject
import javax.inject.Singleton
import logging.Logger2

/**
 * Listener set on Braze's in-app message manager. A message that the purchase handler claims is
 * handed to it and not shown by Braze; every other message is shown as Braze would.
 */
@Singleton
class BrazeInAppMessageListener @Inject constructor() : IInAppMessageManagerListener {

    /**
     * Null until set; while null, every message is left to Braze.
     */
    private var purchaseInAppMessageHandler: InAppMessageFilter? = null

    fun setPurchaseInAppMessageHandler(handler: InAppMessageFilter) {
        purchaseInAppMessageHandler = handler
    }

    override fun beforeInAppMessageDisplayed(inAppMessage: IInAppMessage): InAppMessageOperation {
        if (purchaseInAppMessageHandler?.matches(inAppMessage) == true) {
            Logger2.log("In-app message taken by the purchase handler.")
            return InAppMessageOperation.DISCARD
        }
        return InAppMessageOperation.DISPLAY_NOW
    }
}
