/*
 * Acknowledges a subscription purchase and, once that succeeds, loads subscription strings, starts
 * the profile and PSTN redirect sync, and logs the strings. If acknowledgement or the success
 * steps throw a SubscriptionException with REMOTE_API_ERROR, it waits the delay carried by the
 * exception and calls itself again. Other reasons end the attempt silently.
 */
package com.galvidex.textfree.call.purchases.domain.usecases

import app.billing2.PurchaseDetails
import app.purchases.PurchaseStore
import com.galvidex.textfree.call.purchases.domain.SubscriptionLogger
import errors.SubscriptionErrorReason
import errors.SubscriptionException
import javax.inject.Inject
import kotlinx.coroutines.delay
import list.StringListLoader
import toothpick.Lazy

class PostSubscriptionPurchase @Inject constructor(
    private val purchasesRepository: PurchaseStore,
    private val subscriptionsRepository: StringListLoader,
    private val subscriptionLogger: SubscriptionLogger,
    private val syncProfileAndPstnRedirectState: Lazy<SyncProfileAndPstnRedirectState>,
) {

    /**
     * Counts retries made by this instance; nothing shown resets it.
     */
    private var retryCount = 0

    private fun shouldRetry(errorReason: SubscriptionErrorReason): Boolean {
        // Allows a retry while the count is 0, 1 or 2, so one instance retries at most three
        // times.
        return retryCount < 3 && errorReason == SubscriptionErrorReason.REMOTE_API_ERROR
    }

    private suspend fun handleError(exception: SubscriptionException, purchase: PurchaseDetails) {
        if (!shouldRetry(exception.reason)) {
            return
        }
        // Wait for the delay suggested by the error before retrying
        delay(exception.retryInfo.getRetryDelayMillis())

        // Incremented before the recursive call, so the nested attempt sees the updated limit.
        retryCount++
        invoke(purchase)
    }

    private suspend fun handleSuccess() {
        val subscriptions = subscriptionsRepository.loadStrings()
        // The Lazy wrapper resolves the sync use case only when a purchase is first acknowledged.
        syncProfileAndPstnRedirectState.get().sync()
        subscriptionLogger.logSubscriptionPurchases(subscriptions)
    }

    suspend operator fun invoke(purchase: PurchaseDetails) {
        try {
            purchasesRepository.acknowledgePurchase(purchase)
            handleSuccess()
        } catch (exception: SubscriptionException) {
            handleError(exception, purchase)
        }
    }
}
