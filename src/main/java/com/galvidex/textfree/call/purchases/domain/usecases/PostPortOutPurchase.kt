/*
 * Consumes a port-out purchase through PurchaseStore and records the outcome as a state byte on
 * the stored purchase. On success it marks the purchase processed and refreshes class of services
 * on the lazily fetched TFService. On failure it marks the purchase failed, then either calls
 * process again after a delay or sends the failure action.
 */
package com.galvidex.textfree.call.purchases.domain.usecases

import app.billing2.PurchaseDetails
import com.galvidex.common.messaging.RequestService
import com.galvidex.textfree.call.app.TFService
import errors.ReceiptValidationException
import errors.ReceiptValidationReason
import javax.inject.Inject
import kotlinx.coroutines.delay
import app.purchases.PurchaseStore
import toothpick.Lazy

class PostPortOutPurchase @Inject constructor(
    private val purchasesRepository: PurchaseStore,
    private val requestService: RequestService,
    private val tfService: Lazy<TFService>,
) {
    private companion object {
        private const val PURCHASE_HANDLING_FAILED: Byte = 2

        private const val PURCHASE_PROCESSED: Byte = 4

        private const val ACTION_PURCHASE_PROCESSED_FAILED = 1051
    }

    /**
     * This counter is shared by every process call on this instance and is only ever incremented.
     */
    private var retryCount = 0

    /**
     * Only REMOTE_API_ERROR is retried. With retryCount at 0, 1 or 2 it retries, and at 3 it
     * stops, so a purchase gets up to four attempts.
     */
    private fun shouldRetry(reason: ReceiptValidationReason): Boolean =
        retryCount < 3 && reason == ReceiptValidationReason.REMOTE_API_ERROR


    private suspend fun handleError(error: ReceiptValidationException, purchase: PurchaseDetails) {

        // The failed state is written on every error, before the retry decision is made.
        purchasesRepository.updatePurchaseState(purchase.orderId, PURCHASE_HANDLING_FAILED)

        if (!shouldRetry(error.reason)) {
            requestService.sendMessage(ACTION_PURCHASE_PROCESSED_FAILED)
            return
        }

        delay(error.retryInfo.getRetryDelayMillis())
        retryCount++
        process(purchase)
    }

    private suspend fun handleSuccess(purchase: PurchaseDetails) {
        purchasesRepository.updatePurchaseState(purchase.orderId, PURCHASE_PROCESSED)
        tfService.get().refreshClassOfServices()
    }

    suspend fun process(purchase: PurchaseDetails) {
        try {
            purchasesRepository.consumePurchase(purchase)
            handleSuccess(purchase)
        } catch (e: ReceiptValidationException) {
            handleError(e, purchase)
        }
    }
}
