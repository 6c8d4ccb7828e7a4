/*
 * Reads stored purchases by numeric state and acts on two of them. Purchases in state 2 are only
 * counted and reported as one analytics event. Purchases in state 3 whose sku matches the port-out
 * product are handed to the port-out use case. syncPortOutPurchases calls logFailedPurchases
 * first, so the count is reported on every sync.
 */
package com.galvidex.textfree.call.billing.v3

import com.galvidex.textfree.call.analytics.AnalyticsProviderId
import com.galvidex.textfree.call.analytics.AnalyticsWrapper
import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.purchases.domain.usecases.PostPortOutPurchase
import app.purchases.PurchaseStore
import javax.inject.Inject

/**
 * Syncs in-app purchases
 */
class SyncInAppPurchases @Inject constructor(
    private val purchasesRepository: PurchaseStore,
    private val postPortOutPurchase: PostPortOutPurchase,
    private val analyticsWrapper: AnalyticsWrapper
) {

    private suspend fun logFailedPurchases() {
        // State 2 holds the purchases that failed
        val failedPurchases = purchasesRepository.getPurchasesByState(2)
        // Nothing is logged when no purchase is in that state, so an empty store sends no event.
        if (failedPurchases.isNotEmpty()) {
            analyticsWrapper.eventBuilder("Number of in-app purchases with failed state", AnalyticsProviderId)
                .log("Count" to failedPurchases.size)
        }
    }

    suspend fun syncPortOutPurchases() {
        logFailedPurchases()

        // State 3 purchases are checked for the port out product
        val inAppPurchases =
            purchasesRepository.getPurchasesByState(3)
        for (purchase in inAppPurchases) {
            // Purchases with any other sku are skipped. Matching ones are processed one at a time,
            // in the order the store returns them.
            when (purchase.sku) {
                // Post port out purchases
                BillingProduct.ENABLE_PORT_OUT.sku -> {
                    postPortOutPurchase.process(purchase)
                }

                else -> {
                    /* NOOP */
                }
            }
        }
    }
}
