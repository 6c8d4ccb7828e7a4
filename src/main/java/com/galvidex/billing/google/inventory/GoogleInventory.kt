/*
 * Exposes the purchases cache and the products cache through the ProductCatalog interface. It
 * hands out the injected instances themselves, so callers see products added to them later.
 */
package com.galvidex.billing.google.inventory

import javax.inject.Inject
import purchases.ProductCatalog
import purchases.ProductCollection
import purchases.ProductDetailsLookup

class GoogleInventory @Inject constructor(
    private val purchasesCache: PurchasesCache,
    private val productsCache: ProductsCache
) : ProductCatalog {

    override fun getProductCollection(): ProductCollection = purchasesCache

    override fun getProductDetails(): ProductDetailsLookup = productsCache
}
