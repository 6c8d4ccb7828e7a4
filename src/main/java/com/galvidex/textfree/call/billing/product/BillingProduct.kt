package com.galvidex.textfree.call.billing.product

import android.content.Context
import app.resources.StringIds

/**
 * A product of the app store: an in-app product ([PingerProduct]) or a subscription
 * ([SubscriptionProduct]), identified by its store sku.
 */
interface BillingProduct {

    /** The store sku, read from the application's resources. */
    val sku: String

    /** The store sku, read with the given context's resources. */
    fun getSku(context: Context): String

    val isSubscription: Boolean

    companion object {
        /** The one-time purchase that lets the user port their number out. */
        @JvmField
        val ENABLE_PORT_OUT: BillingProduct = PingerProduct(StringIds.product_sku_enable_portout)
    }
}
