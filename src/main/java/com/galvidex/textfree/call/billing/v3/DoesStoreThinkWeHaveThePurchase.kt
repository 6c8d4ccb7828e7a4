/*
 * Answers whether the store client's cached inventory holds a purchase for any given product,
 * under its own sku or, for subscriptions, under a deprecated sku; no refresh is made.
 */
package com.galvidex.textfree.call.billing.v3

import com.galvidex.billing.store.PingerStore
import com.galvidex.textfree.call.billing.product.BillingProduct2
import com.galvidex.textfree.call.billing.product.SubscriptionProduct
import javax.inject.Inject

internal class DoesStoreThinkWeHaveThePurchase @Inject constructor(
  private val pingerStore: PingerStore
) {
  private fun ownsProducts(vararg productToCheck: BillingProduct2?): Boolean {
    return productToCheck.any { product ->
      product != null && hasPurchaseForSku(product.sku)
    }
  }

  private fun ownsDeprecatedSubscriptions(vararg productToCheck: BillingProduct2?): Boolean {
    return productToCheck.filterIsInstance<SubscriptionProduct>()
      .any { subscription ->
        subscription.deprecatedSkus.any { sku ->
          hasPurchaseForSku(sku)
        }
      }
  }

  /**
   * False when there is no cached inventory, no collection, or no entry for the sku; an entry
   * counts only when its purchase token is non-empty.
   */
  private fun hasPurchaseForSku(sku: String) = pingerStore.currentInventory?.getProductCollection()?.get(sku)?.let { it.purchaseToken.isNotEmpty() }
    ?: false

  fun hasPurchase(vararg productToCheck: BillingProduct2?): Boolean {
    return ownsProducts(*productToCheck) || ownsDeprecatedSubscriptions(*productToCheck)
  }
}
