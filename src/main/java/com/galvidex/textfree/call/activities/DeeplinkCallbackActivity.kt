/*
 * Starts in-app purchases for the deeplink handler and shows the purchase-related error dialogs it
 * asks for. Before a purchase goes to the injected use case, a one-shot listener is registered on
 * the shared RequestService for two message codes. The listener logs the purchase outcome to Braze
 * through analytics, then removes itself after the first message it receives.
 */
package com.galvidex.textfree.call.activities

import android.os.Message
import app.billing2.BillingResponseCode
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.common.messaging.RequestCompletionListener
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.net.requests.Request
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.billing.v3.PurchaseDialogCallback
import com.galvidex.textfree.call.util.deeplink.FlavoredLinkHandler
import javax.inject.Inject
import app.resources.StringIds
import app.analytics2.TrackingRegistry
import ui.base.AdBaseActivity

open class DeeplinkCallbackActivity @Inject constructor() : AdBaseActivity(),
    FlavoredLinkHandler.DeeplinkCallbacks {

    @Inject
    internal lateinit var startPurchaseUseCase: PurchaseDialogCallback

    /**
     * The listener is registered before onPurchaseRequested is called, so a result message sent
     * while the request is being started can still be caught.
     */
    override fun triggerCanStartPurchase(product: BillingProduct2) {
        val callback = object : RequestCompletionListener {
            override fun onRequestCompleted(request: Request?, msg: Message?) {
                if (msg != null && msg.what == 4037) {
                    analytics
                        .event(TrackingRegistry.eventNames.PURCHASE_SUCCESSFUL_CLIENT)
                        .into(Braze)
                        .log()
                } else if (msg != null && msg.what == 4014) {
                    // For 4014, the message object separates a user cancel, logged as aborted,
                    // from every other response code, which is logged as failed.
                    analytics
                        .event(
                            if (msg.obj == BillingResponseCode.USER_CANCELED)
                                TrackingRegistry.eventNames.PURCHASE_ABORTED_CLIENT
                            else
                                TrackingRegistry.eventNames.PURCHASE_FAILED_CLIENT
                        )
                        .into(Braze)
                        .log()
                }

                // This runs for any message delivered to this listener, even a null one, so the
                // listener detaches after its first callback whatever the outcome.
                RequestService.getInstance().removeListener(this)
            }
        }
        RequestService.getInstance().addListener(4037, callback)
        RequestService.getInstance().addListener(4014, callback)

        startPurchaseUseCase.onPurchaseRequested(
            this,
            product
        )
    }

    override fun triggerOnPurchaseErrorDialog() {
        dialogHelper.createAlertDialog()
            .setMessageResource(StringIds.generic_purchase_error)
            .setTag("purchase_error_dialog")
            .showIn(supportFragmentManager)
    }

    override fun triggerOnGoogleAccountMissingDialog() {
        dialogHelper.createAlertDialog().setMessageResource(StringIds.google_account_needed)
            .setTitleResource(StringIds.title_account_missing)
            .setPositiveButton(StringIds.button_show_me)
            .setNegativeButton(StringIds.cancel).setTag("no_google_account_dialog")
            .showIn(supportFragmentManager)
    }
}
