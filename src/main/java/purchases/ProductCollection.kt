package purchases

import app.billing2.PurchaseDetails

/**
 * Represents the collection of products available in the catalog.
 */
interface ProductCollection {
    /** Get the list of products that should be shown to the user.
     * */
    fun getAvailableProducts(): List<PurchaseDetails>
    /** Get all of the products defined for this application.
     * */
    fun getAllProducts(): List<PurchaseDetails>

    /**
     * Retrieves the product associated with the given SKU (Stock Keeping Unit).
     *
     * @param sku The Stock Keeping Unit identifying the desired product.
     * @return The product associated with the provided SKU, or null if there is none.
     */
    operator fun get(sku: String): PurchaseDetails?

    /** Check whether this collection contains the given [sku]. */
    fun contains(sku: String): Boolean
}
