/*
 * Reports a subscription as canceled when the store's current inventory holds a purchase for its
 * sku that is not auto-renewing.
 */
package com.galvidex.textfree.call.subscriptions.domain.usecases

import com.galvidex.billing.store.PingerStore
import com.galvidex.textfree.call.billing.product.SubscriptionProduct
import javax.inject.Inject

class IsSubscriptionCanceled @Inject constructor(private val pingerStore: PingerStore) {

    fun isCanceled(product: SubscriptionProduct): Boolean {
        val purchase = pingerStore.currentInventory?.getProductCollection()?.get(product.sku)
        // A missing inventory, collection or purchase gives false.
        return purchase != null && !purchase.isAutoRenewing
    }
}
