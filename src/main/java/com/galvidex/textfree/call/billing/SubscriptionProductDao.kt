/*
 * Exposes the stored subscription skus as a mutable set, along with all subscription products.
 */
package com.galvidex.textfree.call.billing

import com.galvidex.textfree.call.billing.product.SubscriptionProduct

interface SubscriptionProductDao {

    fun getStoredSkus(): MutableSet<String>

    fun getAllSubscriptions(): List<SubscriptionProduct>
}
