/*
 * Carries one purchase record: identifiers, signed original JSON, state, time, acknowledgement and
 * renewal flags, and an optional account id.
 */
package app.billing2

data class PurchaseDetails(
    val orderId: String,
    val originalJson: String,
    val developerPayload: String,
    val packageName: String,
    val purchaseState: PurchaseState,
    val purchaseTime: Long,
    val purchaseToken: String,
    val signature: String,
    val sku: String,
    val isAcknowledged: Boolean,
    val isAutoRenewing: Boolean,
    val obfuscatedAccountId: String?
)
