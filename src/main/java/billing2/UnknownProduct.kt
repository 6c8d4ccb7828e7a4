/*
 * Defines one shared placeholder ProductId with a fixed id, typed as an in-app purchase.
 */
package billing2

val unknownProduct = ProductId(unknownProductId, ProductType.IN_APP_PURCHASE)

private const val unknownProductId = "UnknownId"
