package app.purchases

/**
 * Represents  possible purchase states for a given product.
 */
enum class PurchaseState {
    /**
     * The user has purchased the product on the current account.
     */
    PURCHASED_SYNCED,

    /**
     * The user has no record of purchasing the product.
     */
    NOT_PURCHASED,

    /**
     * They have a gifted version of the product.
     */
    GIFTED,

    /**
     * Transaction is initialized for given product, but it's still not mapped to a specific account.
     */
    PURCHASE_PENDING
}
