/*
 * Converts the library's ProductDetails into the domain model and picks the subscription or
 * one-time shape by productType. Both paths copy title, description and product id, and they build
 * a Price that may be null. Subscriptions also carry a billing period string.
 */
package com.galvidex.billing.google.converters

import app.billing2.Price
import app.billing2.ProductDetails
import com.android.billingclient.api.BillingClient
import javax.inject.Inject

internal class ProductDetailsConverter @Inject constructor() {

    internal fun convertProductDetails(productDetails: com.android.billingclient.api.ProductDetails): ProductDetails {
        return when (productDetails.productType) {
            // Any type other than SUBS, INAPP included, is converted as a one-time product.
            BillingClient.SkuType.SUBS -> convertSubscriptionProduct(productDetails)
            else -> convertInAppProduct(productDetails)
        }
    }

    private fun convertSubscriptionProduct(productDetails: com.android.billingclient.api.ProductDetails): ProductDetails.Subscription {
        // Only the first offer is read, and within it the first phase with a positive price, so
        // zero-priced phases are skipped. For example, phase prices [0, 4990000] select the second
        // phase. If no paid phase exists, price stays null.
        val phase = productDetails.subscriptionOfferDetails
            ?.get(0)
            ?.pricingPhases
            ?.pricingPhaseList
            ?.firstOrNull { it.priceAmountMicros > 0 }

        val price = phase?.let { pricingPhase ->
            Price(
                value = pricingPhase.formattedPrice,
                amountMicros = pricingPhase.priceAmountMicros,
                currencyCode = pricingPhase.priceCurrencyCode
            )
        }

        // This is an empty string when no paid phase was found, the same case that leaves price
        // null.
        val period = phase?.billingPeriod ?: ""

        return ProductDetails.Subscription(
            title = productDetails.title,
            description = productDetails.description,
            sku = productDetails.productId,
            currentPrice = price,
            subscriptionPeriod = period
        )
    }

    private fun convertInAppProduct(productDetails: com.android.billingclient.api.ProductDetails): ProductDetails.InAppProduct {
        // This is null when the product has no one-time offer details.
        val price = productDetails.oneTimePurchaseOfferDetails?.let { pricingPhase ->
            Price(
                value = pricingPhase.formattedPrice,
                amountMicros = pricingPhase.priceAmountMicros,
                currencyCode = pricingPhase.priceCurrencyCode
            )
        }

        return ProductDetails.InAppProduct(
            title = productDetails.title,
            description = productDetails.description,
            sku = productDetails.productId,
            currentPrice = price
        )
    }
}
