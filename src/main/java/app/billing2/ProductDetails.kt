/*
 * Models a store product as a one-time in-app item or a subscription, which share sku, title and a
 * nullable current price.
 */
package app.billing2

sealed class ProductDetails {
    abstract val currentPrice: Price?
    abstract val sku: String
    abstract val title: String

    data class InAppProduct(
        override val title: String,
        val description: String,
        override val sku: String,
        override val currentPrice: Price?
    ): ProductDetails()

    /**
     * Only subscriptions carry a period, and it may be null.
     */
    data class Subscription(
        override val title: String,
        val description: String,
        override val sku: String,
        override val currentPrice: Price?,
        val subscriptionPeriod: String?
    ): ProductDetails()
}
