/*
 * Answers whether a subscription product is active by handing the check straight to
 * SubscriptionsDao, the same DAO the subscriptions repository fills.
 */
package com.galvidex.textfree.call.subscriptions.domain.usecases

import com.galvidex.textfree.call.billing.SubscriptionsDao
import com.galvidex.textfree.call.billing.product.SubscriptionProduct
import javax.inject.Inject

class IsSubscriptionActiveIncludingDeprecated @Inject constructor(private val subscriptionsDao: SubscriptionsDao) {
    fun isActive(subscriptionProduct: SubscriptionProduct): Boolean = subscriptionsDao.isActive(subscriptionProduct)
}
