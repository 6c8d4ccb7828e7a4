/*
 * Holds a SubscriptionsDao that Toothpick supplies when it constructs this use case.
 */
package com.galvidex.textfree.call.subscriptions.domain.usecases

import com.galvidex.textfree.call.billing.SubscriptionsDao
import toothpick.InjectConstructor

@InjectConstructor
class IsAnyAppSubscriptionInFreeTrial(
    private val subscriptionsDao: SubscriptionsDao
)
