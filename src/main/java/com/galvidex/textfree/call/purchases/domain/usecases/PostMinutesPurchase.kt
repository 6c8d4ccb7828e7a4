package com.galvidex.textfree.call.purchases.domain.usecases

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.common.app.GlobalDialog
import com.galvidex.common.app.GlobalDialogChannel
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.net.requests.phone.GetVoiceBalance
import purchasedata.PurchaseBalanceSource
import purchaseerror.PurchaseError
import purchaseerror.PurchaseErrorReason
import purchasemodel.Purchase
import kotlinx.coroutines.delay
import toothpick.InjectConstructor

@InjectConstructor
/**
 * Use case that is responsible for posting the minutes purchase and handling the repsonse
 */
class PostMinutesPurchase(
    private val getVoiceBalanceFactory: GetVoiceBalance.Factory,
    private val purchasesRepository: PurchaseBalanceSource,
    private val analyticsWrapper: AnalyticsWrapper,
    private val globalDialogChannel: GlobalDialogChannel
) {

    /**
     * Shared across every invoke on this instance and never reset here, so the three-retry limit
     * spans all purchases it handles.
     */
    private var retryCount = 0

    /**
     * This method is responsible for running the POST, and if it fails, handling the error and what operations to perform.
     * This is a general use case triggered during purchase, as well as during retry
     * */
    suspend operator fun invoke(purchase: Purchase) {
        try {
            purchasesRepository.postPurchase(purchase)
        } catch (postError: PurchaseError) {
            handleError(postError, purchase)
            return
        }
        // A failure after a successful post, while updating status or fetching the voice balance,
        // also goes through handleError and can re-post the purchase.
        try {
            handleSuccess(purchase)
        } catch (getError: PurchaseError) {
            handleError(getError, purchase)
        }
    }

    private fun isRetryable(reason: PurchaseErrorReason): Boolean {
        // Only REMOTE_API_ERROR is retried. With the count starting at zero, a purchase is posted
        // at most four times in total.
        return retryCount < 3 && when (reason) {
            PurchaseErrorReason.REMOTE_API_ERROR -> true
            else -> false
        }
    }

    private suspend fun handleError(error: PurchaseError, purchase: Purchase) {
        purchasesRepository.updatePurchaseStatus(purchase.id, 2)
        when (isRetryable(error.reason)) {
            true -> {
                // Waits for the delay carried by the error before retrying. The retry recurses
                // through invoke rather than looping.
                delay(error.retryInfo.delayMillis)
                retryCount++
                invoke(purchase)
            }

            false -> { // Permanent failure if non-retryable
                analyticsWrapper.event(
                    "In-app purchase failure",
                    AnalyticsProviderId
                )
                    .param(Pair("Failure reason", error.reason.toString()))

                // A permanent failure removes the stored purchase, so it is not retried later.
                purchasesRepository.deletePurchase(purchase.id)
                globalDialogChannel.showDialog(GlobalDialog.PurchaseFailed)
            }
        }
    }

    private suspend fun handleSuccess(purchase: Purchase) {
        purchasesRepository.updatePurchaseStatus(purchase.id, 4)
        getVoiceBalanceFactory.create().send()
    }
}
