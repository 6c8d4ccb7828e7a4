/*
 * Implements BillingApi by forwarding every call to ConnectedGoogleBillingApi with the same
 * arguments and returning its result unchanged. The four suspend calls each switch to the
 * provider's dispatcher with withContext. The caller suspends until the delegate finishes, then
 * resumes in its own context. purchaseUpdates alone is handed over without any switch.
 */
package com.galvidex.billing.google.api

import android.app.Activity
import app.billing2.ConnectionResult
import app.billing2.ProductDetails
import app.billing2.PurchaseDetails
import app.billing2.PurchaseResult
import billing2.BuyParams
import billing2.ProductId
import billing2.ProductType
import billing2.ReplaceParams
import com.galvidex.billing.CoroutineDispatcherProvider
import com.galvidex.billing.store.BillingApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

/**
 * Runs the calls of [ConnectedGoogleBillingApi] on the dispatcher given by [CoroutineDispatcherProvider].
 */
@Singleton
internal class SynchronizedGoogleBillingApi @Inject constructor(
    private val connectedGoogleBillingApi: ConnectedGoogleBillingApi,
    private val coroutineDispatcherProvider: CoroutineDispatcherProvider
) : BillingApi {
    override suspend fun consumePurchase(purchase: PurchaseDetails): ConnectionResult {
        // The dispatcher is requested on every call rather than cached, and cancelling the caller
        // also cancels the delegated call.
        return withContext(coroutineDispatcherProvider.dispatcher()) {
            connectedGoogleBillingApi.consumePurchase(purchase)
        }
    }

    override suspend fun launchPurchase(
        activity: Activity,
        buyParams: BuyParams,
        replaceParams: ReplaceParams?
    ) {
        return withContext(coroutineDispatcherProvider.dispatcher()) {
            connectedGoogleBillingApi.launchPurchase(activity, buyParams, replaceParams)
        }
    }

    /**
     * Returning a Flow does no work, so no switch is made here; collection runs in the collector's
     * context unless the returned flow changes context itself.
     */
    override fun purchaseUpdates(): Flow<PurchaseResult> {
        return connectedGoogleBillingApi.purchaseUpdates()
    }

    override suspend fun queryProductDetails(productIds: List<ProductId>): List<ProductDetails> {
        return withContext(coroutineDispatcherProvider.dispatcher()) {
            connectedGoogleBillingApi.queryProductDetails(productIds)
        }
    }

    override suspend fun queryPurchases(productType: ProductType): PurchaseResult {
        return withContext(coroutineDispatcherProvider.dispatcher()) {
            connectedGoogleBillingApi.queryPurchases(productType)
        }
    }
}
