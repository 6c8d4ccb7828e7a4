/*
 * InboxEffect carrying a billing product, a flag for starting the purchase, and the analytics
 * start point.
 */
package com.galvidex.textfree.call.inbox.viewmodel

import com.galvidex.textfree.call.billing.product.BillingProduct2
import events.AnalyticsEvent

internal data class StartPurchaseScreen(
    val product: BillingProduct2,
    val shouldStartPurchase: Boolean,
    val startPoint: AnalyticsEvent,
) : InboxEffect()
