/*
 * Builds intents that open a purchase screen for a product. A subclass picks the destination in
 * createIntent, and buildProductIntent fills that intent with the extras the receiver reads.
 */
package com.galvidex.textfree.call.notifications.messages.view

import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.utilities.providers.IntentProvider
import events.AnalyticsEvent

/**
 * Base class for building intents that carry a product to purchase
 */
abstract class AbstractProductIntentProvider(
    protected val intentProvider: IntentProvider
) {
    /**
     * Supplies the bare intent. The extras are added after this returns, so any extra with the
     * same key set here is overwritten.
     */
    abstract fun createIntent(context: Context): Intent
    fun buildProductIntent(
        context: Context,
        product: BillingProduct2,
        shouldStartPurchase: Boolean,
        startPoint: AnalyticsEvent
    ): Intent {
        return createIntent(context).apply {
            putExtra("product_sku", product.getSku(context))
            putExtra("extra_should_start_subscription", shouldStartPurchase)
            putExtra("source", startPoint)
        }
    }
}
