/*
 * Compares Play Store purchase details with the locally stored subscription flags. It posts each
 * purchased subscription that the preferences do not mark active, and logs each one at INFO level
 * just before posting it.
 */
package com.galvidex.textfree.call.billing.v3

import app.billing2.PurchaseDetails
import app.billing2.PurchaseState
import com.galvidex.common.store.preferences.SubscriptionsPreferences
import com.galvidex.textfree.call.billing.BillingLogger
import com.galvidex.textfree.call.purchases.domain.usecases.PostSubscriptionPurchase
import java.util.logging.Level
import javax.inject.Inject

/**
 * Syncs subscriptions. Finds any subscription that are active in the play store but have not been persisted.
 */
class SyncSubscriptions @Inject constructor(
    private val subscriptionsPreferences: SubscriptionsPreferences,
    private val postSubscriptionPurchase: PostSubscriptionPurchase,
    private val billingLogger: BillingLogger
) {

    suspend fun syncPlayStoreSubscriptions(purchases: List<PurchaseDetails>) {
        // Both checks must pass. A pending or otherwise non-Purchased entry is skipped even when
        // its sku is not active locally.
        purchases.filter { !subscriptionsPreferences.isActive(it.sku) && it.purchaseState is PurchaseState.Purchased }
            .onEach {
                billingLogger.logBilling(
                    Level.INFO,
                    "Found active play store subscription that does not appear locally: ${it.sku}"
                )
                // onEach is used only for this side effect; the filtered list it returns is
                // discarded. Posts are made in list order.
                postSubscriptionPurchase.invoke(it)
            }
    }
}
