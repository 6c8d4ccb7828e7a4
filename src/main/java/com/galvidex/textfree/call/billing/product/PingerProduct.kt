package com.galvidex.textfree.call.billing.product

import android.content.Context

/**
 * A one-time (in-app) product whose sku is a string resource.
 *
 * @property skuRes String resource that holds the sku.
 */
open class PingerProduct(val skuRes: Int) : BillingProduct {

    /**
     * Application resources are fetched on first use and then kept for the life of this product.
     */
    private val resources by lazy(ResourcesSupplier)

    override val sku: String get() = resources.getString(skuRes)

    override fun getSku(context: Context): String = context.resources.getString(skuRes)

    override val isSubscription: Boolean get() = false

    override fun equals(other: Any?): Boolean = other is PingerProduct && skuRes == other.skuRes

    override fun hashCode(): Int = skuRes
}
