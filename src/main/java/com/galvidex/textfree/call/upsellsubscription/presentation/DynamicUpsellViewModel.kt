/*
 * Handles the outcome of the dynamic upsell purchase screen on top of DynamicPurchaseViewModel.
 * Deep links for the TextFree Plus or reserve-number direct routes are logged as a monthly button
 * click. Every purchase outcome records a signup result. A subscription, or any failure other than
 * a user cancellation, then posts DynamicCompletionState through stateEvents(). A cancellation
 * only logs an aborted-purchase event to Braze.
 */
package com.galvidex.textfree.call.upsellsubscription.presentation

import android.app.Application
import com.galvidex.analytics.braze.provider.Braze
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.base.util.Event
import com.galvidex.common.braze.purchase.DynamicPurchaseInAppMessageHandler
import com.galvidex.common.dynamic.presentation.DynamicPresentationState
import com.galvidex.common.dynamic.presentation.DynamicPurchaseViewModel
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.billing.BillingHelper
import com.galvidex.textfree.call.upsellsubscription.logging.DynamicUpsellLogger
import com.galvidex.textfree.call.util.LinkMaster
import com.galvidex.textfree.call.util.TFDeepLink
import com.galvidex.textfree.call.util.deeplink.DeepLinkHelper
import com.galvidex.textfree.call.util.helpers.StringToEnumConverter
import com.galvidex.utilities.phonenumber.PhoneNumberValidator
import com.galvidex.utilities.providers.UriProvider
import com.galvidex.utilities.time.SystemTimeProvider
import eventattributes.EventAttribute
import eventnames.AnalyticsEventNames
import providers.ProviderIds
import purchase.PurchaseError
import toothpick.InjectConstructor

@InjectConstructor
class DynamicUpsellViewModel(
    analyticsWrapper: AnalyticsWrapper,
    private val dynamicUpsellLogger: DynamicUpsellLogger,
    systemTimeProvider: SystemTimeProvider,
    dynamicPurchaseInAppMessageHandler: DynamicPurchaseInAppMessageHandler,
    uriProvider: UriProvider,
    phoneNumberValidator: PhoneNumberValidator,
    stringToEnumConverter: StringToEnumConverter,
    directDeepLinkHandler: DeepLinkHelper,
    service: TFService,
    linkMaster: LinkMaster,
    application: Application,
    pingerBillingClient: BillingHelper
) : DynamicPurchaseViewModel(
    dynamicPurchaseInAppMessageHandler,
    uriProvider,
    phoneNumberValidator,
    stringToEnumConverter,
    directDeepLinkHandler,
    service,
    dynamicUpsellLogger,
    systemTimeProvider,
    linkMaster,
    application,
    pingerBillingClient
) {

    /**
     * Kept as a property because analyticsWrapper is only a constructor parameter passed on to the
     * superclass.
     */
    private val analytics = analyticsWrapper

    /**
     * Logs one event to ProviderIds, carrying the result string in an attribute with the same name
     * as the event, for example "Subscribed" or "failed: error:...".
     */
    private fun trackSignupResult(result: String) {
        analytics.event(
            "TextFree-Signup-TFPlus_Upsell-Result",
            ProviderIds
        ).logWithAttribute(
            EventAttribute("TextFree-Signup-TFPlus_Upsell-Result", result)
        )
    }

    /**
     * A URL is acted on only if it contains either direct-link text, and even then it is only
     * logged. Any other URL does nothing here, because this override does not call the base
     * implementation.
     */
    override fun handleDeepLinkUrl(url: String) {
        if (url.contains(TFDeepLink.TEXTFREE_PLUS_DIRECT.getText()) ||
            url.contains(TFDeepLink.RESERVE_NUMBER_DIRECT.getText())
        ) {
            dynamicUpsellLogger.logMonthlyButtonClick()
        }
    }

    /**
     * A null error is recorded as "failed: error:null". Because null is not USER_CANCELED, it
     * takes the else branch and completes the flow.
     */
    override fun onPurchaseFailed(purchaseError: PurchaseError?) {
        //track the result
        trackSignupResult("failed: error:${purchaseError?.getDescription()}")

        //A user cancellation is only logged, any other error completes the flow
        if (purchaseError == PurchaseError.USER_CANCELED) {
            analytics.event(
                AnalyticsEventNames.Name.PURCHASE_ABORTED_ONBOARDING_CLIENT,
                Braze
            ).log()
        } else {
            stateEvents().post(
                Event(
                    DynamicPresentationState.DynamicCompletionState
                )
            )
        }
    }

    override fun onSubscribed() {
        trackSignupResult("Subscribed")

        analytics.event(
            "Signup_Upsell_subscribed",
            Firebase
        ).log()

        // Success posts the same completion state as a non-cancel failure, so observers cannot
        // tell the two outcomes apart from this state alone.
        stateEvents().post(
            Event(
                DynamicPresentationState.DynamicCompletionState
            )
        )
    }
}
