package com.galvidex.textfree.call.subscriptions.domain.usecases

import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.SubscriptionProductDao
import javax.inject.Inject

/**
 * Whether the store's billing client reports a subscription to any of the app's subscription
 * products.
 */
class HasAnySubscription @Inject constructor(
    private val pingerBillingClient: PingerBillingClient,
    private val subscriptionProductDao: SubscriptionProductDao
) {
    operator fun invoke(): Boolean =
        subscriptionProductDao.getAllSubscriptions().any { pingerBillingClient.isSubscribed(it) }
}
