/*
 * Declares the store operations that PingerStore delegates to. These are product-details lookup,
 * purchase queries by product type, consuming a purchase, launching a purchase from an Activity,
 * and a flow of purchase results.
 */
package com.galvidex.billing.store

import android.app.Activity
import app.billing2.ConnectionResult
import app.billing2.ProductDetails
import app.billing2.PurchaseDetails
import app.billing2.PurchaseResult
import billing2.BuyParams
import billing2.ProductId
import billing2.ProductType
import billing2.ReplaceParams
import kotlinx.coroutines.flow.Flow as g_2

internal interface BillingApi {

    suspend fun queryProductDetails(productIds: List<ProductId>): List<ProductDetails>

    suspend fun consumePurchase(purchase: PurchaseDetails): ConnectionResult

    suspend fun queryPurchases(productType: ProductType): PurchaseResult

    fun purchaseUpdates(): g_2<PurchaseResult>

    suspend fun launchPurchase(activity: Activity, buyParams: BuyParams, replaceParams: ReplaceParams?)

}
