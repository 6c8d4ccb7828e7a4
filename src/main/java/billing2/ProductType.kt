/*
 * Splits products into subscriptions and in-app purchases.
 */
package billing2

enum class ProductType {
    SUBSCRIPTION,
    IN_APP_PURCHASE
}
