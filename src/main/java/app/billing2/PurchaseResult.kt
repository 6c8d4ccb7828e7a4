/*
 * A purchase outcome: success with a list of purchases, or a failure naming the reason, product
 * and step.
 */
package app.billing2

import billing2.ProductId

sealed class PurchaseResult {
    data class Failure(
        val reason: BillingResponseCode,
        val attemptedProduct: ProductId,
        val operation: BillingOperation
    ) : PurchaseResult()

    data class Success(
        val purchaseDetails: List<PurchaseDetails>,
    ) : PurchaseResult()
}
