/*
 * Persists subscription state for each sku in SubscriptionsPreferences and answers queries from
 * it: the active flag, expiry, start date and free-trial flag. updateSubscriptions writes every
 * item received from the backend, then clears each stored sku that was not in the list. Both the
 * save and the clear path ask TFService to refresh class of services when a sku's active flag
 * flips. Queries for a product check its main sku first and fall back to its deprecated skus, so
 * state saved under an older sku still counts.
 */
package com.galvidex.textfree.call.billing

import com.galvidex.common.store.preferences.SubscriptionsPreferences
import com.galvidex.pingerrestrequest.subscriptions.model.SubscriptionItem
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.billing.product.SubscriptionProduct
import com.galvidex.utilities.date.PingerDateUtils
import com.galvidex.utilities.time.SystemTimeProvider
import javax.inject.Inject
import toothpick.Lazy

/**
 * Dao implementation which uses SharedPreferences underneath to persist the subscriptions status data
 */
class SubscriptionsSharedPreferencesDao @Inject constructor(
    private val subscriptionsPreferences: SubscriptionsPreferences,
    private val systemTimeProvider: SystemTimeProvider,
    private val pingerDateUtils: PingerDateUtils,
    private val tfService: Lazy<TFService>,
    private val subscriptionProductDao: SubscriptionProductDao
) : SubscriptionsDao {

    /**
     * Reads the value from the product's sku when that sku is active, otherwise from the first
     * active deprecated sku, and returns 0 when none is active. For example, with the main sku
     * inactive and deprecated skus [a, b] where only b is active, the value is read for b.
     */
    private fun readLongForSku(product: SubscriptionProduct, lookup: (String) -> Long): Long =
        if (subscriptionsPreferences.isActive(product.sku)) {
            lookup(product.sku)
        } else {
            product.deprecatedSkus
                .firstOrNull { subscriptionsPreferences.isActive(it) }
                ?.let { lookup(it) }
                ?: 0L
        }

    private fun saveActiveSubscription(
        sku: String,
        expiresOn: Long,
        startDate: Long,
        freeTrial: Boolean
    ) {
        // Checked before setActive, so the refresh fires only when the sku goes from inactive to
        // active.
        if (!subscriptionsPreferences.isActive(sku)) {
            tfService.get().refreshClassOfServices()
        }
        subscriptionsPreferences.setActive(sku, true)
        // An expiry at or before now is stored as 0. For example, with now at 1000, an expiresOn
        // of 900 stores 0 and an expiresOn of 1500 stores 1500.
        subscriptionsPreferences.setExpiresOn(sku, if (expiresOn <= systemTimeProvider.currentTimeMillis()) 0 else expiresOn)
        subscriptionsPreferences.setStartDate(sku, startDate)
        subscriptionsPreferences.setFreeTrial(sku, freeTrial)
    }

    private fun clearSubscription(sku: String) {
        // Checked before setActive, so the refresh fires only when an active sku becomes inactive.
        if (subscriptionsPreferences.isActive(sku)) {
            tfService.get().refreshClassOfServices()
        }
        subscriptionsPreferences.setActive(sku, false)
        subscriptionsPreferences.setExpiresOn(sku, 0)
        subscriptionsPreferences.setStartDate(sku, 0)
        subscriptionsPreferences.setFreeTrial(sku, false)
    }

    override fun isActive(product: SubscriptionProduct): Boolean = subscriptionsPreferences.isActive(product.sku) ||
        product.deprecatedSkus.any { subscriptionsPreferences.isActive(it) }

    override fun getExpiryTime(product: SubscriptionProduct): Long = readLongForSku(product, subscriptionsPreferences::getStartDate)

    override fun getStartTime(product: SubscriptionProduct): Long = readLongForSku(product, subscriptionsPreferences::getExpiresOn)

    override fun isFreeTrial(product: SubscriptionProduct): Boolean = subscriptionsPreferences.isFreeTrial(product.sku)

    override fun updateSubscriptions(activeSubscriptionItems: List<SubscriptionItem>) {
        // Each sku is removed from this set as it arrives active, so whatever remains afterward is
        // cleared.
        val storedSkus = subscriptionProductDao.getStoredSkus()

        // update/insert the active subscriptions
        activeSubscriptionItems.forEach { subscription ->
            val expiresOn = pingerDateUtils.parseServerTime(subscription.expiryDate)
            val startDate = pingerDateUtils.parseServerTime(subscription.startDate)

            storedSkus.remove(subscription.productId)
            saveActiveSubscription(
                sku = subscription.productId,
                expiresOn = expiresOn,
                startDate = startDate,
                freeTrial = subscription.freeTrial
            )
        }

        // clear the stored subscriptions that are no longer active
        storedSkus.forEach(::clearSubscription)
    }
}
