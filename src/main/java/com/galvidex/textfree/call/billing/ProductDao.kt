/*
 * Resolves skus to products from two abstract lists, comparing each product's sku as read with the
 * context property. getProductBySku tries in-app products first and falls back to subscriptions.
 */
package com.galvidex.textfree.call.billing

import android.content.Context
import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.billing.product.SubscriptionProduct

/**
 * The Product data access object interface.
 *
 */
interface ProductDao {
    val context: Context
    fun getInAppProductBySku(sku: String): BillingProduct? =
        getInAppProducts().firstOrNull { it.getSku(context) == sku }

    /**
     * An exact sku match wins over a deprecated one, even when the deprecated match comes earlier
     * in the list.
     */
    fun getSubscriptionBySku(sku: String): SubscriptionProduct? {
        val subscriptions = getAllSubscriptions()
        // falls back to a subscription that lists the sku among its deprecated skus
        return subscriptions.firstOrNull { it.getSku(context) == sku }
            ?: subscriptions.firstOrNull { it.getDeprecatedSkus(context).contains(sku) }
    }

    fun getProductBySku(sku: String): BillingProduct2? = getInAppProductBySku(sku) ?: getSubscriptionBySku(sku)
    fun getAllSubscriptions(): List<SubscriptionProduct>
    fun getInAppProducts(): List<BillingProduct>
}
