/*
 * Connects the app's billing interface to the Google Play billing client: each operation gets a
 * client from the provider, builds a Play request and turns the reply into app types through
 * converters fetched lazily on use. Purchase outcomes that do not come back as a return value go
 * into one shared flow that callers watch through purchaseUpdates. These include query and launch
 * failures in launchPurchase and every update passed to onPurchasesUpdated. A successful launch
 * stores its product id, and later purchase results from onPurchasesUpdated and queryPurchases are
 * tagged with it. Before any successful launch that tag is unknownProduct.
 */
package com.galvidex.billing.google.api

import android.app.Activity
import app.billing2.BillingOperation
import app.billing2.BillingResponseCode
import app.billing2.ConnectionResult
import app.billing2.ProductDetails
import app.billing2.PurchaseDetails
import app.billing2.PurchaseResult
import billing2.BuyParams
import billing2.ProductId
import billing2.ProductType
import billing2.ReplaceParams
import billing2.unknownProduct
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.QueryPurchasesParams
import com.galvidex.billing.google.client.BillingClientProvider
import com.galvidex.billing.google.client.consumePurchase
import com.galvidex.billing.google.client.isSuccess
import com.galvidex.billing.google.client.querySkuDetails
import com.galvidex.billing.google.converters.Converters
import com.galvidex.billing.logger.TaggedUnifiedLogger
import com.galvidex.billing.store.BillingApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.suspendCancellableCoroutine
import toothpick.Lazy

/**
 * Implementation of [BillingApi] for Google Play Services.
 */
@Singleton
internal class GoogleBillingApi @Inject constructor(
    private val billingClientProvider: BillingClientProvider,
    private val converters: Lazy<Converters>,
    private val taggedUnifiedLogger: TaggedUnifiedLogger,
): BillingApi {

    /**
     * Keeps only the newest result and replays it to each new collector. With DROP_OLDEST, tryEmit
     * never has to wait: a second result emitted before anyone collects replaces the first instead
     * of being refused.
     */
    private val purchaseUpdates = MutableSharedFlow<PurchaseResult>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    /**
     * Written only when a billing flow launches successfully, so a failed launch keeps the
     * previous product id. Read when results from onPurchasesUpdated and queryPurchases are
     * converted.
     */
    private var cachedProduct: ProductId = unknownProduct

    override suspend fun consumePurchase(purchase: PurchaseDetails): ConnectionResult {
        // The purchase is identified to the store only by its token; the store's reply is
        // converted into a ConnectionResult and returned.
        return billingClientProvider.get { client ->
            val billingResult = client.consumePurchase(
                ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)
                    .build()
            )

            converters.get().billingResultConverter.convertResult(billingResult)
        }
    }

    override suspend fun launchPurchase(activity: Activity, buyParams: BuyParams, replaceParams: ReplaceParams?) {
        val skuDetails = querySkuDetails(buyParams.productId)
        // Uses the offer token of the first subscription offer. When the product has no
        // subscription offer details, or no details were found, an empty token is used.
        val offerToken = skuDetails?.subscriptionOfferDetails?.get(0)?.offerToken ?: ""

        if (skuDetails == null) {
            // A missing product is reported on the purchase flow, not thrown, and nothing is
            // launched.
            purchaseUpdates.tryEmit(PurchaseResult.Failure(BillingResponseCode.ITEM_UNAVAILABLE, buyParams.productId, BillingOperation.QUERY_SKU_DETAILS))
            return
        }

        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(skuDetails)
                .setOfferToken(offerToken)
                .build()
        )

        var billingParamsBuilder = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList)

        // The account id is added only when one is given; otherwise the builder stays unchanged.
        buyParams.obfuscatedAccountId?.let { accountId ->
            billingParamsBuilder = billingParamsBuilder.setObfuscatedAccountId(accountId)
        }

        // subscription replacement
        if (replaceParams != null) {
            billingParamsBuilder = applyOldPurchase(billingParamsBuilder, replaceParams)
        }

        billingClientProvider.get { client ->
            val billingResult = client.launchBillingFlow(activity, billingParamsBuilder.build())

            // On success no result is emitted here, and only the product id is stored for the
            // updates that follow. On failure the converted result, with no purchases, is emitted
            // at once.
            if (billingResult.isSuccess()) {
                cachedProduct = buyParams.productId
            } else {
                val purchaseResult = converters.get().purchaseResultConverter.convert(
                    BillingOperation.LAUNCH_BILLING_FLOW,
                    billingResult,
                    productId = buyParams.productId,
                    purchases = null
                )
                purchaseUpdates.tryEmit(purchaseResult)
            }
        }
    }

    override fun purchaseUpdates(): Flow<PurchaseResult> {
        return purchaseUpdates
    }

    /**
     * The two types are queried one after the other, and in-app products come first in the list.
     * For example, ids [A as in-app, B as subscription] make one store query for each type. A type
     * with no ids makes no query.
     */
    override suspend fun queryProductDetails(productIds: List<ProductId>): List<ProductDetails> {
        val inAppProducts = queryProductDetails(productIds, ProductType.IN_APP_PURCHASE)
        val subscriptions = queryProductDetails(productIds, ProductType.SUBSCRIPTION)
        return inAppProducts + subscriptions
    }

    override suspend fun queryPurchases(productType: ProductType): PurchaseResult {
        // Turns the store's callback into a suspending call. The coroutine resumes with the first
        // result the listener delivers.
        return billingClientProvider.get { client ->
            suspendCancellableCoroutine {  continuation ->
                client.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder()
                        .setProductType(converters.get().skuTypeConverter.toSkuTypeString(productType))
                        .build(),
                    object: PurchasesResponseListener {
                        override fun a(billingResult: BillingResult, purchases: List<Purchase>) {
                            // the listener may be called more than once; resume only while the continuation is active
                            synchronized(continuation) {
                                // A repeated listener call, or one that arrives after
                                // cancellation, is only logged and does not resume again.
                                if (continuation.isActive) {
                                    continuation.resume(converters.get().purchaseResultConverter.convert(
                                        BillingOperation.QUERY_PURCHASES,
                                        billingResult,
                                        productId = cachedProduct,
                                        purchases = purchases
                                    )) {
                                        // Runs if the coroutine is cancelled while the result is
                                        // being delivered. It only logs a warning.
                                        taggedUnifiedLogger.logWarning("google billing api - failed to get the orderResult with error: $it")
                                    }
                                } else {
                                    taggedUnifiedLogger.logWarning("google billing api - queryPurchasesAsync calling listener twice")
                                }
                            }
                        }
                    }
                )
            }
        }
    }

    /**
     * Every update is converted and emitted, success or failure, tagged with the last launched
     * product. The purchases list may be null.
     */
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        val purchaseResult = converters.get().purchaseResultConverter.convert(
            BillingOperation.UPDATE_PURCHASE,
            billingResult,
            productId = cachedProduct,
            purchases = purchases
        )
        purchaseUpdates.tryEmit(purchaseResult)
    }

    private suspend fun queryProductDetails(productIds: List<ProductId>, productType: ProductType): List<ProductDetails> {
        // Only skus whose product type matches are sent. Ids of the other type are handled by the
        // second call in queryProductDetails.
        val skusList = productIds.filter { it.productType == productType }.map { it.sku }

        if (skusList.isEmpty()) {
            return emptyList()
        }

        return querySkuDetails(skusList, productType).map { converters.get().productDetailsConverter.convertProductDetails(it) }
    }

    /**
     * Takes the first value the query flow emits and ignores anything after it.
     */
    private suspend fun querySkuDetails(skusList: List<String>, productType: ProductType): List<com.android.billingclient.api.ProductDetails> {
        return this@GoogleBillingApi.billingClientProvider.get { client ->
            client.querySkuDetails(skusList, converters.get().skuTypeConverter.toSkuTypeString(productType)).first()
        }
    }

    private suspend fun querySkuDetails(productId: ProductId): com.android.billingclient.api.ProductDetails? {
        // The store may return other or no entries, so only the one whose product id matches the
        // requested sku is kept. The result is null if none matches.
        return querySkuDetails(listOf(productId.sku), productId.productType).firstOrNull { it.productId == productId.sku }
    }

    private fun applyOldPurchase(builder: BillingFlowParams.Builder, replaceParams: ReplaceParams): BillingFlowParams.Builder {
        // The replace mode is turned into Play's replacement mode, and the old purchase token
        // names the subscription being replaced. The returned builder carries these update params.
        val updateParams = BillingFlowParams.SubscriptionUpdateParams.newBuilder()
            .setSubscriptionReplacementMode(converters.get().replaceModeConverter.toReplacementMode(replaceParams.replaceMode))
            .setOldSkuPurchaseToken(replaceParams.originalPurchaseToken)
        return builder.setSubscriptionUpdateParams(updateParams.build())
    }
}
