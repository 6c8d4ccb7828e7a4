/*
 * Turns the outcome of a Play Billing purchase call into the app's own result type: an OK response
 * code gives a success carrying the converted purchases, and any other code gives a failure. The
 * failure holds the mapped response code, the product id and the operation. Sibling converters are
 * reached through a lazily resolved Converters bundle, because that bundle itself contains this
 * converter and so cannot be built before it.
 */
package com.galvidex.billing.google.converters

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import app.billing2.BillingOperation
import app.billing2.PurchaseResult
import billing2.ProductId
import javax.inject.Inject
import toothpick.Lazy

/**
 * Converts a billing result and its list of purchases to an instance of [PurchaseResult].
 */
internal class PurchaseResultConverter @Inject constructor(
    private val converters: Lazy<Converters>
) {
    fun convert(
        operation: BillingOperation,
        billingResult: BillingResult,
        productId: ProductId,
        purchases: List<Purchase>?
    ): PurchaseResult = when (billingResult.responseCode) {
        BillingClient.BillingResponseCode.OK -> PurchaseResult.Success(converters.get().purchaseConverter.convertPurchases(purchases))
        else -> PurchaseResult.Failure(converters.get().billingResultConverter.convertResponseCode(billingResult), productId, operation)
    }
}
