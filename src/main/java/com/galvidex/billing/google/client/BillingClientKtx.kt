/*
 * Wraps callback-based BillingClient calls in coroutine forms. consumePurchase suspends until
 * consumeAsync reports its BillingResult, and querySkuDetails exposes queryProductDetailsAsync as
 * a Flow that lives until the collector cancels. isReady and isSuccess are small predicates over
 * the client state and the response code.
 */
package com.galvidex.billing.google.client

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.ConsumeParams
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.channels.onFailure
import kotlinx.coroutines.channels.onSuccess
import kotlinx.coroutines.channels.trySendBlocking
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * The purchase token handed to the callback is dropped, so the caller gets only the BillingResult.
 */
internal suspend fun BillingClient.consumePurchase(consumeParams: ConsumeParams): BillingResult =
    suspendCancellableCoroutine { continuation ->
        this.consumeAsync(consumeParams) { billingResult, _ ->
            continuation.resume(billingResult)
        }
    }

internal fun BillingClient.isReady(): Boolean =
    this.isReady

internal fun BillingResult.isSuccess(): Boolean =
    this.responseCode == BillingClient.BillingResponseCode.OK

internal fun BillingClient.querySkuDetails(skus: List<String>, type: String): Flow<List<ProductDetails>> =
    channelFlow {
        val firstPramsList = skus.map { sku ->
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(sku)
                .setProductType(type)
                .build()
        }

        val firstSkuDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(firstPramsList)
            .build()

        // The BillingResult of the query is ignored, so the list is sent whatever the response
        // code, and failures of the send are swallowed.
        queryProductDetailsAsync(firstSkuDetailsParams) { _, productDetailsList ->
            trySendBlocking(productDetailsList)
                .onSuccess { }
                .onFailure { }
        }
        // Keeps the flow open after the one emission so the async callback can still send, and
        // unregisters nothing on close.
        awaitClose()
    }
