/*
 * Implements CheckSubscriptionUseCase by asking the billing client whether it reports ownership of
 * at least one of fourteen subscription products.
 */
package com.galvidex.textfree.call.subscriptions.usecases

import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.subscriptions.domain.usecases.CheckSubscriptionUseCase
import javax.inject.Inject

class TextfreeDoesGoogleThinkWeHaveAnySubscription @Inject constructor(private val pingerBillingClient: PingerBillingClient) : CheckSubscriptionUseCase {
    override fun invoke(): Boolean {
        // Holds the same fourteen products that the free-trial check queries, far more than the
        // four used for the purchase state. A product missing from this list is never counted as
        // owned here.
        val products = listOf(
            FlavoredSubscriptionProduct.ReserveNumber,
            FlavoredSubscriptionProduct.ThreeMonths,
            FlavoredSubscriptionProduct.Subscription499,
            FlavoredSubscriptionProduct.SixMonths,
            FlavoredSubscriptionProduct.Subscription999,
            FlavoredSubscriptionProduct.YearlySubscription9999,
            FlavoredSubscriptionProduct.NoAds,
            FlavoredSubscriptionProduct.ReserveNumberYearly,
            FlavoredSubscriptionProduct.ReserveNumberHalfYearly,
            FlavoredSubscriptionProduct.ReserveNumberMonthly,
            FlavoredSubscriptionProduct.SlProMonthly,
            FlavoredSubscriptionProduct.SlProYearly,
            FlavoredSubscriptionProduct.VoicemailToText,
            FlavoredSubscriptionProduct.Voip
        ).toTypedArray()

        // The list is turned into an array only so it can be spread into the vararg parameter, so
        // one ownsAnyProduct call covers every entry.
        return pingerBillingClient.ownsAnyProduct(*products)
    }
}
