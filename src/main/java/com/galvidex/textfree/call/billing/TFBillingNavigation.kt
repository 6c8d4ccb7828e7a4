/*
 * Opens the purchase screen for a product sku. The sku is resolved through ProductDao, and the
 * product's sku, the start-subscription flag and the purchase source are passed as intent extras.
 */
package com.galvidex.textfree.call.billing

import android.content.Context
import android.content.Intent
import com.galvidex.textfree.call.billing.logging.PurchaseNavigationSourceFirebaseLogger
import com.galvidex.textfree.call.purchase.TextfreePurchaseActivity
import com.galvidex.utilities.providers.IntentProvider
import javax.inject.Inject
import navigation.EntryPoint
import navigation.ThreadNavigator
import purchase.PurchaseSource

class TFBillingNavigation @Inject constructor(
    private val productDao: ProductDao,
    private val intentProvider: IntentProvider,
    private val purchaseNavigationSourceFirebaseLogger: PurchaseNavigationSourceFirebaseLogger
) : ThreadNavigator {

    override fun openThread(
        context: Context,
        productSku: String,
        shouldStartSubscription: Boolean,
        startedFrom: EntryPoint?
    ) {
        // An unknown sku returns without navigating. A sku matched only as a deprecated
        // subscription sku sends the product's own sku, not the requested one.
        val product = productDao.getProductBySku(productSku) ?: return

        val intent: Intent = intentProvider.createIntent(context, TextfreePurchaseActivity::class.java).apply {
            putExtra("product_sku", product.sku)
            putExtra("extra_should_start_subscription", shouldStartSubscription)
            // The source is null when no entry point is given.
            putExtra("source", startedFrom?.let { PurchaseSource.fromEntryPoint(it) })
        }
        context.startActivity(intent)
    }

    /**
     * Inbox navigation does nothing here.
     */
    override fun openInbox(context: Context, startedFrom: EntryPoint?, shouldStartSubscription: Boolean) = Unit
}
