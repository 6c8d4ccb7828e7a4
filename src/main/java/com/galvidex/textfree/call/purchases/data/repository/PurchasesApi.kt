package com.galvidex.textfree.call.purchases.data.repository

import app.billing2.PurchaseDetails
import errors.PortOutPurchaseException
import errors.SubscriptionPurchaseException

/**
 * Server rejection surfaces as the declared exceptions, since neither call returns a value.
 */
interface PurchasesApi {
    @Throws(SubscriptionPurchaseException::class)
    suspend fun postSubscriptionPurchase(purchaseDetails: PurchaseDetails)

    @Throws(PortOutPurchaseException::class)
    suspend fun postPortOutPurchase(purchaseDetails: PurchaseDetails)
}
