/*
 * Converts PurchaseDetails into request parameter objects and sends them through
 * PRRRequestProvider. An ErrorResult is turned into a thrown exception whose reason comes from the
 * network error code and whose RetryInfo carries the retry delay. Subscription posts and port-out
 * posts use separate parameter types and separate code-to-reason tables. Any other result returns
 * without a value.
 */
package com.galvidex.textfree.call.purchases.data.net

import app.billing.PostPurchaseParam
import com.galvidex.pingerrestrequest.PRRRequestProvider
import com.galvidex.pingerrestrequest.request.RequestResult
import com.galvidex.textfree.call.billing.v3.utils.PurchaseDetailsUtils
import com.galvidex.textfree.call.purchases.data.repository.PurchasesApi
import errors.ReceiptValidationException
import errors.ReceiptValidationReason
import errors.RetryInfo
import errors.SubscriptionErrorReason
import errors.SubscriptionException
import app.network.error.NetworkError
import app.billing2.PurchaseDetails
import app.purchase.subscription.PostSubscriptionParam
import javax.inject.Inject

/**
 * PingerRestRequest implementation of [PurchasesApi]
 *
 * It executes all PRR requests and handles mapping of errors
 */
class PRRPurchasesApi @Inject constructor(
    private val prrRequestProvider: PRRRequestProvider,
    private val purchaseDetailsUtils: PurchaseDetailsUtils
) : PurchasesApi {

    private fun PurchaseDetails.toPurchaseRequest() = PostPurchaseParam(
        packageName = packageName,
        productId = sku,
        purchaseToken = purchaseToken,
        orderId = orderId,
        purchaseTime = purchaseTime,
        purchaseState = purchaseState.stateValue,
        acknowledged = isAcknowledged,
        obfuscatedAccountId = obfuscatedAccountId.orEmpty(),
        purchaseAmount = purchaseDetailsUtils.getPurchasePrice(this)
    )

    /**
     * A null error or an unlisted code maps to DEFAULT. For example, code 1410 yields BAD_RECEIPT
     * and 1601 yields ACCOUNT_WITHOUT_PHONE. The retry delay is attached in every case.
     */
    private fun NetworkError?.toPurchaseErrorResult() = ReceiptValidationException(
        when (this?.code) {
            3 -> ReceiptValidationReason.MISSING_PARAM
            1 -> ReceiptValidationReason.SYSTEM_ERROR
            1601 -> ReceiptValidationReason.ACCOUNT_WITHOUT_PHONE
            1411 -> ReceiptValidationReason.REMOTE_API_ERROR
            5 -> ReceiptValidationReason.INVALID_PARAM
            1410 -> ReceiptValidationReason.BAD_RECEIPT
            else -> ReceiptValidationReason.DEFAULT
        },
        this.toErrorInfo()
    )

    /**
     * Same fields as the in-app request plus autoRenewing, and without a purchase amount.
     */
    private fun PurchaseDetails.toSubscriptionRequest() = PostSubscriptionParam(
        packageName = packageName,
        productId = sku,
        purchaseToken = purchaseToken,
        orderId = orderId,
        purchaseTime = purchaseTime,
        purchaseState = purchaseState.stateValue,
        acknowledged = isAcknowledged,
        autoRenewing = isAutoRenewing,
        obfuscatedAccountId = obfuscatedAccountId.orEmpty()
    )

    /**
     * Shares codes 1, 3, 5, 1410 and 1411 with the receipt table. Here 1601 falls through to
     * DEFAULT, while 143 yields SUBSCRIPTION_EXPIRED.
     */
    private fun NetworkError?.toSubscriptionErrorResult() = SubscriptionException(
        when (this?.code) {
            3 -> SubscriptionErrorReason.MISSING_PARAM
            1 -> SubscriptionErrorReason.SYSTEM_ERROR
            1411 -> SubscriptionErrorReason.REMOTE_API_ERROR
            5 -> SubscriptionErrorReason.INVALID_PARAM
            1410 -> SubscriptionErrorReason.BAD_RECEIPT
            143 -> SubscriptionErrorReason.SUBSCRIPTION_EXPIRED
            else -> SubscriptionErrorReason.DEFAULT
        },
        this.toErrorInfo()
    )

    /**
     * secondsToWait is 0 when there is no error or it has no value.
     */
    private fun NetworkError?.toErrorInfo() = RetryInfo(
        secondsToWait = this?.retrySeconds ?: 0
    )

    /**
     * The endpoint is passed in, while the parameter mapping and the error table stay fixed. Any
     * result that is not an ErrorResult counts as success.
     */
    private suspend fun postInAppPurchase(endpoint: String, purchaseDetails: PurchaseDetails) {
        val postRequest = purchaseDetails.toPurchaseRequest()

        val result = prrRequestProvider.executeRequest(request = endpoint, params = postRequest)
        if (result is RequestResult.ErrorResult) {
            throw result.error.toPurchaseErrorResult()
        }
    }

    /**
     * Uses the subscription mapping and error table, so a server code 143 surfaces as a
     * SubscriptionException with SUBSCRIPTION_EXPIRED.
     */
    override suspend fun postSubscriptionPurchase(purchaseDetails: PurchaseDetails) {
        val postRequest = purchaseDetails.toSubscriptionRequest()

        val result = prrRequestProvider.executeRequest(request = "post_subscription", params = postRequest)
        if (result is RequestResult.ErrorResult) {
            throw result.error.toSubscriptionErrorResult()
        }
    }

    /**
     * Port-out purchases go through the in-app receipt path, so their failures throw
     * ReceiptValidationException rather than SubscriptionException.
     */
    override suspend fun postPortOutPurchase(purchaseDetails: PurchaseDetails) =
        postInAppPurchase("enable_pot_out", purchaseDetails)
}
