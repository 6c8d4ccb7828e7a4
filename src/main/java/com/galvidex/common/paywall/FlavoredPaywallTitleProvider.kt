/*
 * Maps a billing product to the title string resource shown on its paywall, or returns null when
 * the product has no title of its own.
 */
package com.galvidex.common.paywall

import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import javax.inject.Inject
import app.resources.StringIds

class FlavoredPaywallTitleProvider @Inject constructor() {

    fun getPaywallTitleResId(purchaseProduct: BillingProduct): Int? {
        return when (purchaseProduct) {
            // Both listed subscription products share one title; every other product falls through
            // to null.
            FlavoredSubscriptionProduct.ReserveNumberMonthly,
            FlavoredSubscriptionProduct.Subscription499,
                -> StringIds.app_subscription

            else -> null
        }
    }

}
