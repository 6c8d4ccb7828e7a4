package purchases

import app.billing2.ProductDetails

interface ProductDetailsLookup {
    /**
     * The details for [sku], or null for an unknown sku.
     */
    fun get(sku: String): ProductDetails?
}
