/*
 * Serves subscription SKUs and products straight from FlavoredSubscriptionProduct's catalog. Each
 * call copies them into a new mutable set or a new list, so callers can change the returned set.
 */
package com.galvidex.textfree.call.billing

import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.billing.product.SubscriptionProduct
import javax.inject.Inject

class StaticSubscriptionProductDao @Inject constructor(): SubscriptionProductDao {
    override fun getStoredSkus(): MutableSet<String> {
        return FlavoredSubscriptionProduct.getAllSkus().toMutableSet()
    }

    override fun getAllSubscriptions(): List<SubscriptionProduct> {
        return FlavoredSubscriptionProduct.getAllProducts().toList()
    }
}
