package com.galvidex.billing.google.inventory

import app.billing2.ProductDetails
import purchases.ProductDetailsLookup
import javax.inject.Inject

/**
 * One of the interfaces included in the [GoogleInventory]. Collections of [ProductDetails] passed to [addProducts]
 * are stored in memory, keyed by sku. At a later point the [ProductDetails] object is retrieved using [get].
 */
class ProductsCache @Inject constructor() : ProductDetailsLookup {

    private val products = mutableMapOf<String, ProductDetails>()

    fun addProducts(products: List<ProductDetails>) {
        // A product with an sku already present replaces the earlier one; entries are never
        // removed.
        products.forEach { this.products[it.sku] = it }
    }

    /**
     * Returns null for an sku never added.
     */
    override fun get(sku: String): ProductDetails? = products[sku]
}
