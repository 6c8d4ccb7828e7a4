/*
 * Bundles every billing converter into one injectable holder, so a converter can reach its
 * siblings through a single dependency instead of taking each one separately.
 */
package com.galvidex.billing.google.converters

import javax.inject.Inject

internal data class Converters @Inject constructor(
    val billingResultConverter: BillingResultConverter,
    val purchaseConverter: PurchaseConverter,
    val purchaseStateConverter: PurchaseStateConverter,
    val purchaseResultConverter: PurchaseResultConverter,
    val replaceModeConverter: ReplaceModeConverter,
    val productDetailsConverter: ProductDetailsConverter,
    val skuTypeConverter: SkuTypeConverter
)
