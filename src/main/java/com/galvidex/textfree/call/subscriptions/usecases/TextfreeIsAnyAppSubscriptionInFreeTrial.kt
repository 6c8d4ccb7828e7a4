/*
 * Implements IsAnyAppSubscriptionInFreeTrialUseCase by asking SubscriptionsDao, not the billing
 * client, whether any of fourteen subscription products is in a free trial.
 */
package com.galvidex.textfree.call.subscriptions.usecases

import com.galvidex.textfree.call.billing.SubscriptionsDao
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import com.galvidex.textfree.call.subscriptions.domain.usecases.IsAnyAppSubscriptionInFreeTrialUseCase
import javax.inject.Inject

class TextfreeIsAnyAppSubscriptionInFreeTrial @Inject constructor(private val subscriptionsDao: SubscriptionsDao) : IsAnyAppSubscriptionInFreeTrialUseCase {
    /**
     * Short-circuit OR in the listed order: it returns true at the first product whose isFreeTrial
     * is true and skips the rest, and returns false only after all fourteen answer false. The set
     * matches the ownership check's list in a different order, so a new product has to be added to
     * both lists to be covered by both.
     */
    override fun invoke(): Boolean = subscriptionsDao.isFreeTrial(FlavoredSubscriptionProduct.ReserveNumber) ||
            subscriptionsDao.isFreeTrial(FlavoredSubscriptionProduct.NoAds) ||
            subscriptionsDao.isFreeTrial(FlavoredSubscriptionProduct.Voip) ||
            subscriptionsDao.isFreeTrial(FlavoredSubscriptionProduct.VoicemailToText) ||
            subscriptionsDao.isFreeTrial(FlavoredSubscriptionProduct.Subscription499) ||
            subscriptionsDao.isFreeTrial(FlavoredSubscriptionProduct.Subscription999) ||
            subscriptionsDao.isFreeTrial(FlavoredSubscriptionProduct.ThreeMonths) ||
            subscriptionsDao.isFreeTrial(FlavoredSubscriptionProduct.SixMonths) ||
            subscriptionsDao.isFreeTrial(FlavoredSubscriptionProduct.YearlySubscription9999) ||
            subscriptionsDao.isFreeTrial(FlavoredSubscriptionProduct.ReserveNumberYearly) ||
            subscriptionsDao.isFreeTrial(FlavoredSubscriptionProduct.ReserveNumberHalfYearly) ||
            subscriptionsDao.isFreeTrial(FlavoredSubscriptionProduct.ReserveNumberMonthly) ||
            subscriptionsDao.isFreeTrial(FlavoredSubscriptionProduct.SlProMonthly) ||
            subscriptionsDao.isFreeTrial(FlavoredSubscriptionProduct.SlProYearly)
}
