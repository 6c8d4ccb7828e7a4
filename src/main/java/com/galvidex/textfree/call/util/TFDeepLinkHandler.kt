/*
 * Routes upsell deep-link actions to subscription screens, purchase flows, number management or
 * temp login, as an implementation of FlavoredLinkHandler. handleFlavoredLink returns true when it
 * has dealt with the link and false otherwise, and any link that is not an UpsellAction returns
 * false. Several subscription actions open the monthly product screen with back navigation off.
 * Direct-purchase actions pass a monthly, yearly or half-yearly product to the direct purchase
 * handler together with the inherited callbacks. The token-request action passes the link's app
 * and referrer to the temp login handler.
 */
package com.galvidex.textfree.call.util

import com.galvidex.common.app.usersession.TempLoginTokenHandler
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.changenumber.view.ChangePingerNumberActivity
import com.galvidex.textfree.call.deeplinks.DirectPurchaseDeeplinkHandler
import com.galvidex.textfree.call.util.deeplink.FlavoredLinkHandler
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject

class TFDeepLinkHandler @Inject constructor(
    private val intentProvider: IntentProvider,
    private val subscriptionProductNavigator: SubscriptionProductNavigator,
    private val directPurchaseDeeplinkHandler: DirectPurchaseDeeplinkHandler,
    private val tempLoginTokenHandler: TempLoginTokenHandler
) : FlavoredLinkHandler() {

    /**
     * Always opens the monthly product, with back navigation set by the caller. Every call site
     * here passes false.
     */
    private fun goToTFPlusSubscriptionScreen(allowBackNavigation: Boolean) {
        subscriptionProductNavigator.openProduct(
            context,
            FlavoredSubscriptionProduct.ReserveNumberMonthly,
            allowBackNavigation
        )
    }

    private fun handleNoAdsPurchase(allowBackNavigation: Boolean) {
        subscriptionProductNavigator.openSubscriptionProduct(allowBackNavigation, context)
    }

    private fun openNumberManagementActivity() {
        context.startActivity(intentProvider.createIntent(context, ChangePingerNumberActivity::class.java))
    }

    override fun handleFlavoredLink(link: TextActionSource?): Boolean {
        // The is check smart-casts link, so the when can match UpsellAction constants and read
        // link.app and link.referrer.
        if (link is UpsellAction) {
            when (link) {
                UpsellAction.RESERVE_NUMBER -> goToTFPlusSubscriptionScreen(false)
                UpsellAction.RESERVE_NUMBER_YEARLY -> goToTFPlusSubscriptionScreen(false)
                // This branch starts an activity yet returns false, so it reports the link as not
                // handled.
                UpsellAction.OPEN_NUMBER_MANAGEMENT -> {
                    openNumberManagementActivity()
                    return false
                }
                UpsellAction.TEXTFREE_PLUS_SETTINGS -> goToTFPlusSubscriptionScreen(false)
                UpsellAction.NO_ADS -> handleNoAdsPurchase(false)
                UpsellAction.RESERVE_NUMBER_DIRECT ->
                    directPurchaseDeeplinkHandler.handleDirectPurchase(
                        FlavoredSubscriptionProduct.ReserveNumberMonthly,
                        callbacks
                    )
                UpsellAction.TEXTFREE_PLUS_MONTHLY_V2 ->
                    directPurchaseDeeplinkHandler.handleDirectPurchase(
                        FlavoredSubscriptionProduct.ReserveNumberMonthly,
                        callbacks
                    )
                UpsellAction.TEXTFREE_PLUS_YEARLY_DIRECT ->
                    directPurchaseDeeplinkHandler.handleDirectPurchase(
                        FlavoredSubscriptionProduct.ReserveNumberYearly,
                        callbacks
                    )
                UpsellAction.TEXTFREE_PLUS_HALF_YEARLY_DIRECT ->
                    directPurchaseDeeplinkHandler.handleDirectPurchase(
                        FlavoredSubscriptionProduct.ReserveNumberHalfYearly,
                        callbacks
                    )
                UpsellAction.TEXTFREE_REQUEST_TOKEN -> {
                    tempLoginTokenHandler.handleTempLogin(link.app, link.referrer)
                }
                // Voicemail transcription is reported as not handled. Any action reaching the else
                // branch does nothing yet still falls through to return true.
                UpsellAction.VOICEMAIL_TRANSCRIPTION -> return false
                else -> {}
            }
            return true
        }
        return false
    }
}
