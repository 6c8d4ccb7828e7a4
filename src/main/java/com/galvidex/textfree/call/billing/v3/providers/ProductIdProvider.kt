/*
 * Builds the full list of store product identifiers by tagging skus from two DAOs with their
 * product type.
 */
package com.galvidex.textfree.call.billing.v3.providers

import billing2.ProductId
import billing2.ProductType
import com.galvidex.textfree.call.billing.ProductDao
import com.galvidex.textfree.call.billing.SubscriptionProductDao
import javax.inject.Inject

/**
 * Provides the [ProductId]s of the in-app and subscription products.
 */
class ProductIdProvider @Inject constructor(
    private val productDao: ProductDao,
    private val subscriptionProductDao: SubscriptionProductDao
) {
    private fun getInAppProductIds(): List<ProductId> {
        return productDao
            .getInAppProducts()
            .map { ProductId(it.sku, ProductType.IN_APP_PURCHASE) }
    }

    /**
     * This DAO yields plain sku strings rather than product objects, so each string is wrapped
     * directly.
     */
    private fun getSubscriptionProductIds(): List<ProductId> {
        return subscriptionProductDao
            .getStoredSkus()
            .map { ProductId(it, ProductType.SUBSCRIPTION) }
    }

    fun getAllProductIds(): List<ProductId> {
        // In-app ids come first, then subscription ids, and duplicates are kept. For example, one
        // in-app sku and two subscription skus give three ids.
        return getInAppProductIds() + getSubscriptionProductIds()
    }
}
