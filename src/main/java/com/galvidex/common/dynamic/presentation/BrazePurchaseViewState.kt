/*
 * Screen modes: Loading at start, Braze holding the arrived message, Native as the fallback, or
 * Dismissed while Braze reloads.
 */
package com.galvidex.common.dynamic.presentation

import com.galvidex.common.braze.purchase.BrazePurchaseInAppMessage

sealed class BrazePurchaseViewState {
    data class Braze(
        val iInAppMessageBraze: BrazePurchaseInAppMessage
    ) : BrazePurchaseViewState()

    object Loading : BrazePurchaseViewState()
    object Dismissed : BrazePurchaseViewState()
    object Native : BrazePurchaseViewState()
}
