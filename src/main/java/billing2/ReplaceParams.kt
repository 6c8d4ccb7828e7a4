/*
 * Bundles the new product, the existing purchase token and the replace mode.
 */
package billing2

data class ReplaceParams(var productId: ProductId, var originalPurchaseToken: String, val replaceMode: ReplaceMode)
