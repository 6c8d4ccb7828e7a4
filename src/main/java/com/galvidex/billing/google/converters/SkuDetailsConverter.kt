/*
 * Maps a Play Billing SkuDetails to the app's ProductDetails, choosing the subscription variant
 * when the SKU type is "subs" and the in-app variant otherwise. Both variants copy the same
 * descriptive fields and prices. Only subscriptions add the introductory offer, trial and billing
 * periods.
 */
package com.galvidex.billing.google.converters

import com.android.billingclient.api.SkuDetails
import products.Price
import products.ProductDetails
import toothpick.InjectConstructor

@InjectConstructor
class SkuDetailsConverter {
    /**
     * Yields null when the introductory price string is empty, so a subscription with no intro
     * offer carries no intro Price.
     */
    private fun SkuDetails.toIntroductoryPrice(): Price? =
        if (introductoryPrice.isNotEmpty()) Price(introductoryPrice, introductoryPriceAmountMicros) else null

    private fun SkuDetails.toInAppProductDetails(): ProductDetails.InAppDetails {
        return ProductDetails.InAppDetails(
            title,
            description,
            iconUrl,
            sku,
            originalJson,
            Price(originalPrice, originalPriceAmountMicros),
            Price(price, priceAmountMicros, priceCurrencyCode),
        )
    }

    private fun SkuDetails.toSubscriptionProductDetails(): ProductDetails.SubscriptionDetails {
        return ProductDetails.SubscriptionDetails(
            title,
            description,
            iconUrl,
            sku,
            originalJson,
            Price(originalPrice, originalPriceAmountMicros),
            Price(
                price,
                priceAmountMicros,
                priceCurrencyCode,
            ),
            toIntroductoryPrice(),
            introductoryPricePeriod,
            freeTrialPeriod,
            subscriptionPeriod,
        )
    }

    fun convert(skuDetails: SkuDetails): ProductDetails = with(skuDetails) {
        // Only the exact string "subs" selects the subscription mapping; any other type string
        // falls through to the in-app variant.
        if ("subs" == type) toSubscriptionProductDetails()
        else toInAppProductDetails()
    }
}
