/*
 * Maps the library's integer purchase state to a new domain PurchaseState instance. PENDING and
 * PURCHASED map directly, and any other value becomes Unspecified.
 */
package com.galvidex.billing.google.converters

import app.billing2.PurchaseState
import com.android.billingclient.api.Purchase
import javax.inject.Inject

/**
 * Converts [Purchase.PurchaseState] instance to [PurchaseState] used in our domain.
 */
internal class PurchaseStateConverter @Inject constructor() {
    internal fun convertPurchaseState(purchaseState: Int): PurchaseState {
        return when (purchaseState) {
            Purchase.PurchaseState.PENDING -> PurchaseState.Pending()
            Purchase.PurchaseState.PURCHASED -> PurchaseState.Purchased()
            else -> PurchaseState.Unspecified()
        }
    }
}
