/*
 * Serves products from local sources: there are no in-app products, so sku lookups through
 * ProductDao can only resolve subscriptions, which come from the injected SubscriptionProductDao.
 */
package com.galvidex.textfree.call.billing

import android.content.Context
import com.galvidex.textfree.call.billing.product.BillingProduct
import com.galvidex.textfree.call.billing.product.SubscriptionProduct
import javax.inject.Inject

class LocalProductDao @Inject constructor(
    override val context: Context,
    private val subscriptionProductDao: SubscriptionProductDao
) : ProductDao {

    override fun getInAppProducts(): List<BillingProduct> = emptyList()

    override fun getAllSubscriptions(): List<SubscriptionProduct> = subscriptionProductDao.getAllSubscriptions()
}
