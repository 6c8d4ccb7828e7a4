package purchases

interface ProductCatalog {
    /**
     * Products come from here; store details per sku come from getProductDetails.
     */
    fun getProductCollection(): ProductCollection

    /** Get a lookup of sku to product details. */
    fun getProductDetails(): ProductDetailsLookup

}
