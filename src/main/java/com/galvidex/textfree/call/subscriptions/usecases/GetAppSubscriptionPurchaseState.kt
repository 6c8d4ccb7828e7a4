/*
 * Maps the billing client's answers for four subscription products (Subscription499 and the three
 * ReserveNumber terms) to one PurchaseState for display. An active subscription outranks plain
 * ownership.
 */
package com.galvidex.textfree.call.subscriptions.usecases

import app.purchases.PurchaseState
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import javax.inject.Inject

/**
 * UseCase which as the name implies, gets the app subscription state that should be visible to user.
 */
class GetAppSubscriptionPurchaseState @Inject constructor(private val pingerBillingClient: PingerBillingClient) {

    fun getAppSubscriptionPurchaseState(): PurchaseState {
        // Short-circuit OR: stops at the first of the four products that the client reports as
        // owned.
        val ownsAnyProduct = pingerBillingClient.ownsAnyProduct(FlavoredSubscriptionProduct.Subscription499) ||
                pingerBillingClient.ownsAnyProduct(FlavoredSubscriptionProduct.ReserveNumberMonthly) ||
                pingerBillingClient.ownsAnyProduct(FlavoredSubscriptionProduct.ReserveNumberHalfYearly) ||
                pingerBillingClient.ownsAnyProduct(FlavoredSubscriptionProduct.ReserveNumberYearly)
        // Checked separately from ownership, because the client can report a product as owned
        // while isSubscribed is false for it.
        val isSubscribed = pingerBillingClient.isSubscribed(FlavoredSubscriptionProduct.Subscription499) ||
                pingerBillingClient.isSubscribed(FlavoredSubscriptionProduct.ReserveNumberMonthly) ||
                pingerBillingClient.isSubscribed(FlavoredSubscriptionProduct.ReserveNumberHalfYearly) ||
                pingerBillingClient.isSubscribed(FlavoredSubscriptionProduct.ReserveNumberYearly)
        // Order matters because isSubscribed is tested first. Example: if ReserveNumberMonthly is
        // owned but isSubscribed is false for all four products, the result is PURCHASE_PENDING;
        // if none is owned or subscribed, it is NOT_PURCHASED.
        return when {
            isSubscribed -> {
                PurchaseState.PURCHASED_SYNCED
            }
            ownsAnyProduct -> {
                PurchaseState.PURCHASE_PENDING
            }
            else -> {
                PurchaseState.NOT_PURCHASED
            }
        }
    }

}
