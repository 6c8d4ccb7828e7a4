package app.purchases

import errors.StoreProductValidException

interface PurchaseVerifier {
    /**
     * A failed check throws StoreProductValidException rather than returning false.
     */
    @Throws(StoreProductValidException::class)
    suspend fun isStoreProductValid(productId: String): Boolean
}
