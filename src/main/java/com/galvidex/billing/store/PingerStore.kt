/*
 * Acts as a singleton front for BillingApi and passes purchase, consume and update-stream calls
 * straight through. refreshInventory runs the product-details query and both purchase queries at
 * the same time, then fills fresh caches. Only when every query succeeds does it publish the
 * resulting catalog into a state flow, which currentInventory reads. currentInventory stays null
 * until the first successful refresh.
 */
package com.galvidex.billing.store

import android.app.Activity
import app.billing2.ConnectionResult
import app.billing2.PurchaseDetails
import app.billing2.PurchaseResult
import billing2.BuyParams
import billing2.ProductId
import billing2.ProductType
import billing2.ReplaceParams
import com.galvidex.billing.google.inventory.GoogleInventory
import com.galvidex.billing.google.inventory.ProductsCache
import com.galvidex.billing.google.inventory.PurchasesCache
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.Flow as g_2
import purchases.ProductCatalog
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PingerStore @Inject internal constructor(
    private val billingApi: BillingApi
) {

    /**
     * Holds the last catalog that was built successfully. A failed refresh leaves the earlier
     * value in place.
     */
    private val inventoryState = MutableStateFlow<ProductCatalog?>(null)

    val currentInventory: ProductCatalog?
        get() = inventoryState.value

    @Suppress("unused") // public api
    val purchaseUpdates: g_2<PurchaseResult> get() = billingApi.purchaseUpdates()

    @Suppress("unused") // public api
    suspend fun processPurchase(purchase: PurchaseDetails): ConnectionResult {
        return billingApi.consumePurchase(purchase)
    }

    @Suppress("unused") // public api
    suspend fun launchPurchaseFlow(
        activity: Activity,
        buyParams: BuyParams,
        replaceParams: ReplaceParams?
    ) {
        return billingApi.launchPurchase(
            activity = activity,
            buyParams = buyParams,
            replaceParams = replaceParams
        )
    }

    @Throws(QueryInventoryFailedException::class)
    @Suppress("unused") // public api
    suspend fun refreshInventory(productIds: List<ProductId>): ProductCatalog {
        // coroutineScope ties the three async queries to this call, so if one throws, the others
        // are cancelled and the exception reaches the caller.
        return coroutineScope {
            // Each refresh creates new caches, so results from an earlier refresh are never mixed
            // into the new catalog.
            val purchasesCache = PurchasesCache()
            val productsCache = ProductsCache()
            val inventory = GoogleInventory(
                purchasesCache = purchasesCache,
                productsCache = productsCache
            )

            val productsDeferred = async {
                billingApi.queryProductDetails(productIds)
            }

            val subscriptionsDeferred = async {
                billingApi.queryPurchases(ProductType.SUBSCRIPTION)
            }

            val inAppDeferred = async {
                billingApi.queryPurchases(ProductType.IN_APP_PURCHASE)
            }

            productsCache.addProducts(productsDeferred.await())

            // A non-Success result is cast to Failure and thrown. Because subscriptions are
            // awaited first, their failure is the one reported when both purchase queries fail.
            subscriptionsDeferred.await().apply {
                when (this) {
                    is PurchaseResult.Success -> purchasesCache.addSubscriptions(purchaseDetails)
                    else -> throw QueryInventoryFailedException(this as PurchaseResult.Failure)
                }
            }

            inAppDeferred.await().apply {
                when (this) {
                    is PurchaseResult.Success -> purchasesCache.addInAppPurchases(purchaseDetails)
                    else -> throw QueryInventoryFailedException(this as PurchaseResult.Failure)
                }
            }

            // This line runs only after all three queries have succeeded.
            inventoryState.value = inventory

            return@coroutineScope inventory
        }
    }

}
