/*
 * Sends billing events to analytics: purchase failures, in-app and subscription purchases, payment
 * states and successful billing responses. Each method is independent and the class holds no state
 * of its own; it only forwards to the injected analytics wrapper, Firebase events logger, Adjust
 * logger or log utility. In-app and subscription purchases go to several of these in turn, while
 * failures, payment states and OK results go only through the analytics wrapper.
 */
package com.galvidex.textfree.call.billing

import app.billing2.PurchaseResult
import app.billing2.PurchaseState
import app.resources.StringIds
import app.ui.StringProvider
import com.galvidex.analytics.firebase.provider.Firebase
import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.billing.product.SubscriptionProduct
import com.galvidex.textfree.call.logging.LogUtil
import com.galvidex.textfree.call.logging.PingerAdjustLogger
import com.galvidex.textfree.call.util.FirebaseAnalyticsEventsLogger
import javax.inject.Inject

class BillingAnalytics @Inject constructor(
    private val analyticsWrapper: AnalyticsWrapper,
    private val firebaseAnalyticsEventsLogger: FirebaseAnalyticsEventsLogger,
    private val pingerAdjustLogger: PingerAdjustLogger,
    private val logUtil: LogUtil,
    private val stringProvider: StringProvider,
) {
    /**
     * Logs one JSON payload built from the failure: its reason description, the SKU of the product
     * that was attempted and the name of the operation.
     */
    fun logBillingFailure(reason: PurchaseResult.Failure) {
        analyticsWrapper.logJsonPayload(
            "Google Billing Response Code",
            Pair("failReason", reason.reason.description),
            Pair("productId", reason.attemptedProduct.sku),
            Pair("operation", reason.operation.name),
        )
    }

    fun logInAppPurchase(inAppProduct: BillingProduct) {
        firebaseAnalyticsEventsLogger.logPurchase(inAppProduct)

        val inAppPurchaseToken = stringProvider.getString(StringIds.minutes_purchased_token)
        // When the token resource is empty, Adjust tracking is skipped and only the Firebase
        // purchase event is logged.
        if (inAppPurchaseToken.isNotEmpty()) {
            pingerAdjustLogger.trackWithCallbacks(inAppPurchaseToken)
        }
    }

    fun logPaymentStatus(purchaseState: PurchaseState) {
        val stateString = when (purchaseState) {
            is PurchaseState.Purchased -> "Purchased"
            is PurchaseState.Pending -> "Pending"
            is PurchaseState.Unspecified -> "Unspecified"
        }

        // The logged pair uses the state name as both key and value, for example "Pending" to
        // "Pending".
        analyticsWrapper.eventBuilder("Payment_Status", AnalyticsProviderId).log(Pair(stateString, stateString))
    }

    fun logSubscription(subscriptionProduct: SubscriptionProduct) {
        firebaseAnalyticsEventsLogger.logSubscriptionPurchase(subscriptionProduct)
        logUtil.logSubscription(subscriptionProduct.sku)

        analyticsWrapper.eventBuilder("subscribe", Firebase).log()
        pingerAdjustLogger.trackIapEvents()
    }

    fun logBillingResultOk() {
        // Unlike logBillingFailure, this sends a fixed key and value pair through the event
        // builder, not a JSON payload.
        analyticsWrapper.eventBuilder("Google Billing Response Code", AnalyticsProviderId).log(Pair("BILLING_RESPONSE_RESULT_OK", "BILLING_RESPONSE_RESULT_OK"))
    }

    companion object
}
