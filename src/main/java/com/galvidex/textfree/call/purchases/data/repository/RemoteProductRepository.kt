/*
 * Asks the server whether a store product id is valid, and turns a failed request into a typed
 * StoreProductValidException. isStoreProductValid sends the id to a fixed path through the request
 * provider. On success it returns the response's validity flag. On error it throws what
 * mapNetworkError builds: that method logs at SEVERE and picks a reason from the error code.
 */
package com.galvidex.textfree.call.purchases.data.repository

import app.network.error.NetworkError
import app.purchases.PurchaseVerifier
import app.purchase.subscription.IsStoreProductValidParam
import errors.StoreProductValidException
import errors.StoreProductValidReason
import com.galvidex.common.logger.PingerLogger
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.pingerrestrequest.subscriptions.model.IsStoreProductValidResponse
import java.util.logging.Level
import javax.inject.Inject

class RemoteProductRepository @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val pingerLogger: PingerLogger,
) : PurchaseVerifier {

    @Throws(StoreProductValidException::class)
    override suspend fun isStoreProductValid(productId: String): Boolean {
        val result = prrRequestProvider.executeRequest(
            IS_STORE_PRODUCT_VALID_PATH,
            IsStoreProductValidParam(productId)
        )

        return when (result) {
            is RequestResult.SuccessResult -> (result.response as IsStoreProductValidResponse).result.isProductValid
            is RequestResult.ErrorResult -> throw mapNetworkError(result.error)
        }
    }

    private fun mapNetworkError(networkError: NetworkError?): StoreProductValidException {
        return when (networkError) {
            // A null error has no code, so -1 is stored as the exception's code.
            null -> {
                pingerLogger.logToUnifiedLogger(Level.SEVERE, "Invalid product, network error = null")
                StoreProductValidException(StoreProductValidReason.INVALID_PRODUCT, -1)
            }

            else -> when (networkError.code) {
                // Code 3 maps to MISSING_PARAM and code 5 to INVALID_PARAM, and the exception
                // keeps the original code.
                3 -> {
                    pingerLogger.logToUnifiedLogger(Level.SEVERE, "Error missing product id")
                    StoreProductValidException(StoreProductValidReason.MISSING_PARAM, networkError.code)
                }

                5 -> {
                    pingerLogger.logToUnifiedLogger(Level.SEVERE, "Error invalid parameter")
                    StoreProductValidException(StoreProductValidReason.INVALID_PARAM, networkError.code)
                }

                else -> {
                    pingerLogger.logToUnifiedLogger(
                        Level.SEVERE,
                        if (networkError.code == -1) "Invalid product" else "Unknown error",
                    )
                    StoreProductValidException(StoreProductValidReason.INVALID_PRODUCT, networkError.code)
                }
            }
        }
    }

    companion object {
        private const val IS_STORE_PRODUCT_VALID_PATH = "is_store_product_valid"
    }
}
