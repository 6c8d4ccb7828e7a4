/*
 * Turns billing outcomes and deeplink opens from the shared BrazePurchaseViewModel flow into
 * analytics events and, in some cases, a dismiss side effect for the upsell screen. The
 * constructor passes nearly everything to the base class and keeps only the AnalyticsWrapper and
 * the BrazeUpsellLogger, which it also hands to the base as its logger. onPurchase handles
 * failures and picks the event name from the response code, and onRetry records a subscription.
 * Both report through trackSignupResult. Dismissal is emitted on the inherited sideEffects flow.
 */
package com.galvidex.textfree.call.upsellsubscription.presentation

import android.app.Application
import app.billing2.BillingResponseCode
import app.analytics2.TrackingRegistry
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.util.ConsumableValue
import com.galvidex.common.braze.purchase.PurchaseInAppMessageHandler
import com.galvidex.common.dynamic.presentation.BrazePurchaseSideEffect
import com.galvidex.common.dynamic.presentation.BrazePurchaseViewModel
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.upsellsubscription.logging.BrazeUpsellLogger
import com.galvidex.textfree.call.util.LinkMaster
import com.galvidex.textfree.call.util.UpsellAction
import com.galvidex.textfree.call.util.deeplink.DirectLinkHandler
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.providers.UriProvider
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject

class BrazeUpsellViewModel @Inject constructor(
    private val analyticsWrapper: AnalyticsWrapper,
    private val brazeUpsellLogger: BrazeUpsellLogger,
    systemTimeProvider: SystemTimeProvider,
    purchaseInAppMessageHandler: PurchaseInAppMessageHandler,
    uriProvider: UriProvider,
    phoneNumberValidator: PhoneNumberValidator,
    stringToEnumConverter: StringToEnumConverter,
    directDeepLinkHandler: DirectLinkHandler,
    service: TFService,
    linkMaster: LinkMaster,
    application: Application,
    pingerBillingClient: PingerBillingClient
) : BrazePurchaseViewModel(
    purchaseInAppMessageHandler,
    uriProvider,
    phoneNumberValidator,
    stringToEnumConverter,
    directDeepLinkHandler,
    service,
    brazeUpsellLogger,
    systemTimeProvider,
    linkMaster,
    application,
    pingerBillingClient
) {
    /**
     * Sends one event to the AnalyticsProviderId provider whose single parameter key is the event
     * name itself, so only the value string tells outcomes apart.
     */
    private fun trackSignupResult(value: String) {
        analyticsWrapper.eventBuilder("TextFree-Signup-TFPlus_Upsell-Result", AnalyticsProviderId)
            .log(Pair("TextFree-Signup-TFPlus_Upsell-Result", value))
    }

    override fun onPurchase(responseCode: BillingResponseCode?) {
        // This runs before the branch, so a user cancel is also reported as failed; a null code
        // yields "failed: error:null" through the safe call in the template.
        trackSignupResult("failed: error:${responseCode?.description}")
        // A cancel logs the aborted event and leaves the screen open; any other code, including
        // null, logs the failed event and dismisses.
        if (responseCode == BillingResponseCode.USER_CANCELED) {
            analyticsWrapper.eventBuilder(
                TrackingRegistry.eventNames.purchaseAbortedOnboarding,
                Braze
            ).log()
        } else {
            analyticsWrapper.eventBuilder(
                TrackingRegistry.eventNames.purchaseFailedOnboarding,
                Braze
            ).log()
            sideEffects.tryEmit(ConsumableValue(BrazePurchaseSideEffect.Dismiss))
        }
    }

    /**
     * Handled here as the success path: it sets the signup result to "Subscribed", logs a Firebase
     * event and the Braze onboarding success event, then dismisses the screen.
     */
    override fun onRetry() {
        trackSignupResult("Subscribed")
        analyticsWrapper.eventBuilder("Signup_Upsell_subscribed", Firebase)
            .log()
        analyticsWrapper.eventBuilder(
            TrackingRegistry.eventNames.purchaseSuccessfulOnboarding,
            Braze
        ).log()
        sideEffects.tryEmit(ConsumableValue(BrazePurchaseSideEffect.Dismiss))
    }

    /**
     * Only URLs containing the reserve-number-direct action text are logged as a monthly button
     * click; this override does nothing else with the URL.
     */
    override fun openDeeplink(url: String) {
        if (url.contains(UpsellAction.RESERVE_NUMBER_DIRECT.getText())) {
            brazeUpsellLogger.logMonthlyButtonClick()
        }
    }
}
