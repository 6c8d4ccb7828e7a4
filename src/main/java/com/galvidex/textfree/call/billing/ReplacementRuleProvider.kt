/*
 * Single-method interface mapping a product to buy to its replacement rules, or null.
 */
package com.galvidex.textfree.call.billing

fun interface ReplacementRuleProvider {
    fun getReplacementRules(productToBuy: String): List<SubscriptionReplacementRule>?
}
