package purchases

import app.billing2.ProductDetails

interface ProductDetailsLookup {
    /**
     * Non-null return type: an unknown sku cannot yield null here.
     */
    fun get(sku: String): ProductDetails
}
