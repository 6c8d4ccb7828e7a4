/*
 * Answers two subscription questions by asking the injected billing client about specific
 * products: whether the no-ads product is subscribed, and whether none of four listed paid plans
 * is.
 */
package com.galvidex.textfree.call.settings.usecases

import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct

import javax.inject.Inject

/**
 * Textfree subscription visibility checks.
 * @param pingerBillingClient Billing client interface.
 */
class TextfreeSubscriptionVisibilityChecker @Inject constructor(
    private val pingerBillingClient: PingerBillingClient
) {

    fun isSubscriptionActive(): Boolean = pingerBillingClient.isSubscribed(FlavoredSubscriptionProduct.NoAds)

    fun isSubscriptionAbsent(): Boolean {
        return with(pingerBillingClient) {
            // True only when all four checks are false, so any single subscribed plan makes this
            // false; the no-ads product is not among the four.
            !isSubscribed(FlavoredSubscriptionProduct.Subscription499) && !isSubscribed(FlavoredSubscriptionProduct.ReserveNumberMonthly)
                    && !isSubscribed(FlavoredSubscriptionProduct.ReserveNumberYearly) && !isSubscribed(FlavoredSubscriptionProduct.ReserveNumberHalfYearly)
        }
    }
}
