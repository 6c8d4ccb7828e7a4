package com.galvidex.billing.google.api

import android.app.Activity
import app.billing2.BillingOperation
import app.billing2.ConnectionResult
import app.billing2.PurchaseDetails
import app.billing2.PurchaseResult
import app.billing2.ProductDetails
import billing2.BuyParams
import billing2.ProductId
import billing2.ReplaceParams
import billing2.ProductType
import billing2.unknownProduct
import com.galvidex.billing.google.client.BillingClientConnectionManager
import com.galvidex.billing.google.client.isSuccess
import com.galvidex.billing.google.converters.Converters
import com.galvidex.billing.logger.TaggedUnifiedLogger
import com.galvidex.billing.store.BillingApi
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.merge
import toothpick.Lazy

/**
 * A Billing API implementation that establishes the connection to the underlying
 * billing client before processing the given request.
 *
 * @property connectionManager Ensures that the billing client connection is in place.
 * @property googleBillingApi Handles the billing logic.
 * @property converters Converts billing models for the public API.
 * @property taggedUnifiedLogger Provides logging capabilities.
 *
 * @see BillingApi
 */
@Singleton
internal class ConnectedGoogleBillingApi @Inject constructor(
    private val connectionManager: BillingClientConnectionManager,
    private val googleBillingApi: GoogleBillingApi,
    private val converters: Lazy<Converters>,
    private val taggedUnifiedLogger: TaggedUnifiedLogger
) : BillingApi {
    /**
     * Replay of one with DROP_OLDEST, so tryEmit never fails or suspends and a late collector
     * still receives the latest locally reported failure.
     */
    private val purchaseStateFlow =
        MutableSharedFlow<PurchaseResult>(1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    /**
     * Store updates and connection failures raised here reach collectors through one stream.
     */
    override fun purchaseUpdates() =
        merge(googleBillingApi.purchaseUpdates(), purchaseStateFlow)

    override suspend fun queryProductDetails(
        productIds: List<ProductId>
    ): List<ProductDetails> {
        // Every operation connects first; a failed connection never reaches googleBillingApi.
        val establishConnectionResult = connectionManager.establishConnection()
        if (!establishConnectionResult.isSuccess()) {
            taggedUnifiedLogger.logWarning("Connection failed when querying products: ${establishConnectionResult.debugMessage}")
            // On connection failure the result is an empty list, the same shape as no matching
            // products.
            return listOf()
        }
        taggedUnifiedLogger.logInfo("Querying product details.")
        return googleBillingApi.queryProductDetails(productIds)
    }

    override suspend fun queryPurchases(productType: ProductType): PurchaseResult {
        val establishConnectionResult = connectionManager.establishConnection()
        if (!establishConnectionResult.isSuccess()) {
            taggedUnifiedLogger.logWarning("Connection failed when querying purchases: ${establishConnectionResult.debugMessage}")
            // Converters are resolved only on failure paths. A query has no single product, so the
            // failure is tagged with unknownProduct.
            return converters.get().purchaseResultConverter.convert(
                BillingOperation.ESTABLISH_CONNECTION,
                establishConnectionResult,
                productId = unknownProduct,
                null
            )
        }
        taggedUnifiedLogger.logInfo("Querying purchases by type: $productType")
        return googleBillingApi.queryPurchases(productType)
    }

    override suspend fun launchPurchase(
        activity: Activity,
        buyParams: BuyParams,
        replaceParams: ReplaceParams?
    ) {
        val establishConnectionResult = connectionManager.establishConnection()
        if (!establishConnectionResult.isSuccess()) {
            taggedUnifiedLogger.logWarning("Connection failed when launching a purchase: ${establishConnectionResult.debugMessage}")
            // This call returns nothing, so the failure is delivered to purchaseUpdates()
            // collectors, tagged with the requested product.
            purchaseStateFlow.tryEmit(
                converters.get().purchaseResultConverter.convert(
                    BillingOperation.ESTABLISH_CONNECTION,
                    establishConnectionResult,
                    productId = buyParams.productId,
                    null
                )
            )
            return
        }
        taggedUnifiedLogger.logInfo("Launching purchase.")
        googleBillingApi.launchPurchase(activity, buyParams, replaceParams)
    }

    override suspend fun consumePurchase(
        purchase: PurchaseDetails
    ) = connect("Connection failed when consuming a purchase") {
        taggedUnifiedLogger.logInfo("Consuming purchase.")
        googleBillingApi.consumePurchase(purchase)
    }

    /**
     * Establishes the connection to the billing client and processes the [onConnectionEstablished]
     * code block in case the connection was successful.
     *
     * @param errorMessage The error message to log in case the connection failed.
     * @param onConnectionEstablished The code block to be executed in case the connection was successfully established.
     */
    private suspend fun connect(
        errorMessage: String,
        onConnectionEstablished: suspend () -> ConnectionResult
    ): ConnectionResult {
        // The block runs only after a successful connection; otherwise the failure is logged and
        // converted to a ConnectionResult.
        val establishConnectionResult = connectionManager.establishConnection()
        if (!establishConnectionResult.isSuccess()) {
            taggedUnifiedLogger.logWarning("$errorMessage ${establishConnectionResult.debugMessage}")
            return converters.get().billingResultConverter.convertResult(establishConnectionResult)
        }
        return onConnectionEstablished()
    }
}
