package app.billing2

/**
 * Shared sku and currentPrice let callers read either kind without casting; currentPrice may be
 * null.
 */
sealed class ProductDetails {
    abstract val currentPrice: Price?
    abstract val sku: String

    data class InAppProduct(
        val title: String,
        val description: String,
        override val sku: String,
        override val currentPrice: Price?
    ): ProductDetails()

    data class Subscription(
        val title: String,
        val description: String,
        override val sku: String,
        override val currentPrice: Price?,
        val subscriptionPeriod: String?
    ): ProductDetails()
}
