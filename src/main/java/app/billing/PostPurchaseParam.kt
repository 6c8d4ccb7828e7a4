/*
 * Immutable value holding nine fields of one purchase; equals, hashCode and copy cover all of
 * them.
 */
package app.billing

data class PostPurchaseParam(
    val packageName: String,
    val productId: String,
    val purchaseToken: String,
    val orderId: String,
    val purchaseTime: Long,
    val purchaseState: Int,
    val acknowledged: Boolean,
    val obfuscatedAccountId: String,
    val purchaseAmount: String
)
