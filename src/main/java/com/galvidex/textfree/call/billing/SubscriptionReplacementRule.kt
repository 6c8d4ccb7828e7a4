package com.galvidex.textfree.call.billing

import billing2.ProductId
import billing2.ReplaceMode

/**
 * The Subscription Policy replacement rule which indicates what type of replacement should be applied for a given product
 *
 * @property product subscription product's unique identifier
 * @property replaceMode subscription policy that indicates what type of replacement it is applied
 */
data class SubscriptionReplacementRule(val product: ProductId, val replaceMode: ReplaceMode)
