package app.purchases

import app.purchases.exceptions.PurchaseCheckException

interface PurchaseVerifier {
    /**
     * A failed check throws PurchaseCheckException rather than returning false.
     */
    @Throws(PurchaseCheckException::class)
    suspend fun isProductPurchased(productId: String): Boolean
}
