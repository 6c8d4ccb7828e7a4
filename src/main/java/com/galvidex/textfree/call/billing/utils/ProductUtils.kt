package com.galvidex.textfree.call.billing.utils

import com.galvidex.textfree.call.billing.product.Product
import toothpick.InjectConstructor

@InjectConstructor
class ProductUtils {
    /**
     * Check if the given SKU belongs to a group of minutes SKUs.
     */
    fun isMinutesSku(sku: String): Boolean {
        // Exact match against the three minutes products only; every other SKU returns false.
        return Product.MINUTES_100.sku == sku || Product.MINUTES_400.sku == sku || Product.MINUTES_1000.sku == sku
    }
}
