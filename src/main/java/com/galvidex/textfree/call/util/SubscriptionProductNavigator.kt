/*
 * Starts the product purchase flow through the navigation helper, tagging each purchase start with
 * a deeplink analytics event. One entry picks the product from the subscription state, and the
 * other opens whatever product it is given.
 */
package com.galvidex.textfree.call.util

import android.content.Context
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.billing.product.SubscriptionProduct
import com.galvidex.textfree.call.settings.usecases.TextfreeSubscriptionVisibilityChecker
import com.galvidex.textfree.call.util.helpers.NavigationHelper
import events.AnalyticsEvent
import javax.inject.Inject

class SubscriptionProductNavigator @Inject constructor(
    private val navigationHelper: NavigationHelper,
    private val subscriptionVisibilityChecker: TextfreeSubscriptionVisibilityChecker
) {
    fun openSubscriptionProduct(isUpselling: Boolean, context: Context) {
        // An active subscription leads to the NoAds product; otherwise ReserveNumberMonthly is
        // offered.
        val flavoredSubscriptionProduct = if (subscriptionVisibilityChecker.isSubscriptionActive())
            FlavoredSubscriptionProduct.NoAds
        else FlavoredSubscriptionProduct.ReserveNumberMonthly
        navigationHelper.startProductPurchase(
            context,
            flavoredSubscriptionProduct,
            isUpselling,
            AnalyticsEvent.Deeplink()
        )
    }

    fun openProduct(context: Context, product: SubscriptionProduct, isCrossSelling: Boolean) {
        // isCrossSelling goes in the same argument slot that openSubscriptionProduct fills with
        // isUpselling.
        navigationHelper.startProductPurchase(context, product, isCrossSelling, AnalyticsEvent.Deeplink())
    }
}
