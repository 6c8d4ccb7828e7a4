/*
 * Holds the product to buy plus an optional account identifier defaulting to null.
 */
package billing2

data class BuyParams(var productId: ProductId, val obfuscatedAccountId: String? = null)
