package app.purchase.subscription

/**
 * Parameters wrapper for posting subscription
 **/
data class PostSubscriptionParam(
    val packageName: String,
    val productId: String,
    val purchaseToken: String,
    val orderId: String,
    val purchaseTime: Long,
    val purchaseState: Int,
    val acknowledged: Boolean,
    val autoRenewing: Boolean,
    val obfuscatedAccountId: String
)
