/*
 * Builds a table of replacement rules once, at construction, for four subscription SKUs read from
 * string resources, and looks rules up by the SKU about to be bought. Each entry pairs one of the
 * other products with a replace mode, either immediate with the billing date updated or deferred.
 */
package com.galvidex.textfree.call.billing

import app.resources.StringIds
import app.ui.StringProvider
import billing2.ProductId
import billing2.ProductType
import billing2.ReplaceMode
import javax.inject.Inject

class TextfreeSubscriptionReplaceRules @Inject constructor(
    stringProvider: StringProvider,
    ) : ReplacementRuleProvider {

    /**
     * For example, buying the yearly SKU returns three immediate rules, while buying the 499 SKU
     * returns only deferred rules, for yearly and six-month. If two resources resolve to the same
     * SKU, the later put replaces the earlier list.
     */
    private val rulesByProduct = HashMap<String, List<SubscriptionReplacementRule>>().apply {
        val rule499 = stringProvider.getString(StringIds.app_subscription_499_active_sku)
        val monthly399 = stringProvider.getString(StringIds.reserve_number_monthly_v2_active_sku)
        val sixMonth = stringProvider.getString(StringIds.reserve_number_half_yearly_active_sku)
        val yearly = stringProvider.getString(StringIds.reserve_number_active_yearly_sku)

        val product499 = ProductId(rule499, ProductType.SUBSCRIPTION)
        val productMonthly = ProductId(monthly399, ProductType.SUBSCRIPTION)
        val productSixMonth = ProductId(sixMonth, ProductType.SUBSCRIPTION)
        val productYearly = ProductId(yearly, ProductType.SUBSCRIPTION)

        val immediate499 = SubscriptionReplacementRule(product499, ReplaceMode.IMMEDIATE_WITH_BILLING_DATE_UPDATED)
        val immediateMonthly = SubscriptionReplacementRule(productMonthly, ReplaceMode.IMMEDIATE_WITH_BILLING_DATE_UPDATED)
        val immediateSixMonth = SubscriptionReplacementRule(productSixMonth, ReplaceMode.IMMEDIATE_WITH_BILLING_DATE_UPDATED)
        val deferredYearly = SubscriptionReplacementRule(productYearly, ReplaceMode.DEFERRED)
        val deferredSixMonth = SubscriptionReplacementRule(productSixMonth, ReplaceMode.DEFERRED)

        put(yearly, listOf(immediate499, immediateMonthly, immediateSixMonth))
        put(sixMonth, listOf(immediate499, immediateMonthly, deferredYearly))
        put(rule499, listOf(deferredYearly, deferredSixMonth))
        put(monthly399, listOf(immediate499, deferredYearly, deferredSixMonth))
    }

    override fun getReplacementRules(productToBuy: String): List<SubscriptionReplacementRule>? {
        // Any SKU other than the four keys gives null, not an empty list.
        return rulesByProduct[productToBuy]
    }
}
