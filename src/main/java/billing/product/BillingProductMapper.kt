/*
 * Maps a BillingProduct2 to a ProductId with its sku, typed SUBSCRIPTION if isSubscription, else
 * IN_APP_PURCHASE.
 */
package billing.product

import billing2.ProductId
import billing2.ProductType
import com.galvidex.textfree.call.billing.product.BillingProduct2

fun BillingProduct2.toProduct(): ProductId =
    ProductId(
        sku,
        if (isSubscription) ProductType.SUBSCRIPTION else ProductType.IN_APP_PURCHASE,
    )
