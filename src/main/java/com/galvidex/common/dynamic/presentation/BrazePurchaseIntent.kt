/*
 * Events that BrazePurchaseViewModel.handleIntent dispatches on. Most are plain objects.
 * SelectProduct carries a BillingProduct2, which handleIntent stores as the selected product, and
 * UrlClick carries the raw url that handleIntent routes.
 */
package com.galvidex.common.dynamic.presentation

import com.galvidex.textfree.call.billing.product.BillingProduct2

sealed class BrazePurchaseIntent {
    object Close : BrazePurchaseIntent()
    object Back : BrazePurchaseIntent()
    object BrazeDismissed : BrazePurchaseIntent()
    object Pause : BrazePurchaseIntent()
    object Purchase2 : BrazePurchaseIntent()
    object Retry : BrazePurchaseIntent()
    data class SelectProduct(val product: BillingProduct2) : BrazePurchaseIntent()
    object Resume : BrazePurchaseIntent()
    data class UrlClick(val url: String) : BrazePurchaseIntent()
    object Reset : BrazePurchaseIntent()
    object NativeFallback : BrazePurchaseIntent()
}
