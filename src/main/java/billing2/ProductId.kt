package billing2

/**
 * A store product: its sku and whether it is a subscription or an in-app purchase.
 */
data class ProductId(val sku: String, val productType: ProductType)
