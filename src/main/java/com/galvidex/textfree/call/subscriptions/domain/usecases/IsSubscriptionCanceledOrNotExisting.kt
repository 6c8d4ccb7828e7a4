/*
 * True when no purchase exists for the product's sku, including when the inventory or its
 * collection is null, or when the purchase is not auto-renewing.
 */
package com.galvidex.textfree.call.subscriptions.domain.usecases

import com.galvidex.billing.store.PingerStore
import com.galvidex.textfree.call.billing.product.SubscriptionProduct
import javax.inject.Inject

class IsSubscriptionCanceledOrNotExisting @Inject constructor(private val pingerStore: PingerStore) {

    fun isCanceledOrNotExisting(product: SubscriptionProduct): Boolean {
        val purchase = pingerStore.currentInventory?.getProductCollection()?.get(product.sku)
        return purchase == null || !purchase.isAutoRenewing
    }
}
