/*
 * Immutable purchase record holding an order id, raw purchase JSON, its signature and a byte
 * state.
 */
package billing.purchase

data class PurchaseEntity(val orderId: String, val jsonPurchaseInfo: String, val signature: String, val state: Byte) {
}
