package com.galvidex.textfree.call.billing.product

/**
 * Finds the product a store sku belongs to: a subscription (by its active or a deprecated sku) or
 * the port-out in-app product.
 */
object ProductCatalog {

    /** The product with [sku], or null for a null or unknown sku. */
    @JvmStatic
    fun fromSku(sku: String?): BillingProduct? {
        if (sku.isNullOrEmpty()) return null
        return FlavoredSubscriptionProduct.findBySku(sku)
            ?: BillingProduct.ENABLE_PORT_OUT.takeIf { it.sku == sku }
    }
}
