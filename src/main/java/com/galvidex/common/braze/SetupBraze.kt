/*
 * Wires the Braze SDK together at startup. It gets the Braze instance, installs an image loader
 * and a notification factory, and then attaches the injected HTML action listener and the manager
 * listener to the in-app message manager. initialize keeps no state of its own.
 */
package com.galvidex.common.braze

import android.app.Application
import com.braze.Braze
import com.galvidex.common.braze.inapp.BrazeInAppMessageListener
import com.galvidex.common.braze.inapp.html.PingerCustomBrazeHtmlInAppMessageActionListener
import com.galvidex.common.braze.purchase.PurchaseInAppMessageHandler
import com.galvidex.textfree.call.notifications.BrazeNotificationFactory
import inappmessage.InAppMessageImageLoader
import javax.inject.Inject

class SetupBraze @Inject constructor(
    private val application: Application,
    private val brazeInAppMessageListener: BrazeInAppMessageListener,
    private val purchaseInAppMessageHandler: PurchaseInAppMessageHandler,
    private val pingerCustomBrazeHtmlInAppMessageActionListener: PingerCustomBrazeHtmlInAppMessageActionListener,
    private val brazeInstanceProvider: BrazeInstanceProvider
) {
    fun initialize() {
        brazeInstanceProvider.createBraze( application).apply {
            setImageLoader(InAppMessageImageLoader())
        }
        Braze.setCustomBrazeNotificationFactory(BrazeNotificationFactory())
        val inAppMessageManager = brazeInstanceProvider.getInAppMessageManager()
        inAppMessageManager.setCustomHtmlInAppMessageActionListener(
            pingerCustomBrazeHtmlInAppMessageActionListener
        )
        inAppMessageManager.setCustomInAppMessageManagerListener(brazeInAppMessageListener)
        // The listener receives its purchase handler only here, so the handler stays unset until
        // initialize has run.
        brazeInAppMessageListener.setPurchaseInAppMessageHandler(purchaseInAppMessageHandler)
    }
}
