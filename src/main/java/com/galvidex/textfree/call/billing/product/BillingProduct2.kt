package com.galvidex.textfree.call.billing.product

/**
 * Another name of [BillingProduct].
 */
typealias BillingProduct2 = BillingProduct
