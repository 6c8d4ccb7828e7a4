/*
 * Looks up the replacement rules for the sku about to be bought. It builds replacement parameters
 * from the first rule whose product is in the current inventory, using the purchase token of that
 * owned product.
 */
package com.galvidex.textfree.call.billing.v3.providers

import billing2.ReplaceParams
import com.galvidex.billing.store.PingerStore
import com.galvidex.textfree.call.billing.ReplacementRuleProvider
import javax.inject.Inject

/**
 * Provides ReplaceParams based on active SKUs.
 */
class ReplaceParamsProvider @Inject constructor(
    private val subscriptionReplaceRules: ReplacementRuleProvider,
    private val pingerStore: PingerStore
) {
    fun getReplaceParams(toBuySku: String): ReplaceParams? {
        val replacementRules = subscriptionReplaceRules.getReplacementRules(toBuySku)
        // Null or empty rules mean a plain purchase with no replacement.
        if (replacementRules.isNullOrEmpty()) return null

        // Rule order sets priority: if the rules for products A and B both match owned products,
        // the rule listed first wins.
        val rule = replacementRules.firstOrNull { rule ->
            pingerStore.currentInventory?.getProductCollection()?.contains(rule.product.sku) == true
        }

        return if (rule != null) {
            // The inventory is read a second time here. If it is null or no longer holds the sku
            // at that point, the result is null.
            pingerStore.currentInventory
                ?.getProductCollection()
                ?.get(rule.product.sku)
                ?.let { purchase ->
                    ReplaceParams(
                        productId = rule.product,
                        originalPurchaseToken = purchase.purchaseToken,
                        replaceMode = rule.replaceMode
                    )
                }
        } else {
            null
        }
    }
}
