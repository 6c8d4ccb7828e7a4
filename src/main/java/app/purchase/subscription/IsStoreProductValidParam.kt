package app.purchase.subscription

/**
 * The store product whose validity the server is asked about.
 */
data class IsStoreProductValidParam(
    val productId: String
)
