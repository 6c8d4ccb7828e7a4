/*
 * Declares the suspending server calls that post a purchase's details: one for subscription
 * purchases and one for port-out purchases.
 */
package com.galvidex.textfree.call.purchases.data.repository

import app.billing2.PurchaseDetails
import errors.ReceiptValidationException
import errors.SubscriptionException

interface PurchasesApi {
    @Throws(SubscriptionException::class)
    suspend fun postSubscriptionPurchase(purchaseDetails: PurchaseDetails)

    @Throws(ReceiptValidationException::class)
    suspend fun postPortOutPurchase(purchaseDetails: PurchaseDetails)
}
