/*
 * Suspending store for purchase records: lists them by a state byte, writes updated records,
 * changes one order's state by id, and acknowledges or consumes a purchase.
 */
package app.purchases

import app.billing2.PurchaseDetails
import errors.ReceiptValidationException
import errors.SubscriptionException

interface PurchaseStore {
    suspend fun getPurchasesByState(state: Byte): List<PurchaseDetails>

    suspend fun updatePurchases(purchaseDetails: List<PurchaseDetails>)

    suspend fun updatePurchaseState(
        orderId: String,
        newState: Byte
    )

    @Throws(SubscriptionException::class)
    suspend fun acknowledgePurchase(purchaseDetails: PurchaseDetails)

    @Throws(ReceiptValidationException::class)
    suspend fun consumePurchase(purchaseDetails: PurchaseDetails)
}
