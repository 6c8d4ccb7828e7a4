/*
 * Keeps per-product subscription state in the app preferences: expiry time, start date, free-trial
 * flag and active flag. Each value's key is a fixed prefix followed by the product SKU, so every
 * SKU has its own four entries. A getter finds a setter's value only when both are given the exact
 * same SKU string. Unset values read as 0 for the two times and false for the two flags.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Holds preferences related to subscriptions.
 */
@Singleton
class SubscriptionsPreferences @Inject constructor(@AppPreferencesQualifier private val preferences: SharedPreferencesWrapper) {

    fun getExpiresOn(subscriptionProductSku: String): Long {
        // Example: SKU "monthly" reads key "Subscriptions.expiresOn.monthly"; 0 comes back when no
        // expiry was stored.
        return preferences.getLong(SUBSCRIPTION_EXPIRES_ON_PREFIX + subscriptionProductSku, 0L)
    }

    fun setExpiresOn(subscriptionProductSku: String, expiresOn: Long) {
        preferences.putLong(SUBSCRIPTION_EXPIRES_ON_PREFIX + subscriptionProductSku, expiresOn)
    }

    fun getStartDate(subscriptionProductSku: String): Long {
        return preferences.getLong(SUBSCRIPTION_START_DATE_PREFIX + subscriptionProductSku, 0L)
    }

    fun setStartDate(subscriptionProductSku: String, startDate: Long) {
        preferences.putLong(SUBSCRIPTION_START_DATE_PREFIX + subscriptionProductSku, startDate)
    }

    fun isFreeTrial(subscriptionProductSku: String): Boolean {
        return preferences.getBoolean(SUBSCRIPTION_FREE_TRIAL_PREFIX + subscriptionProductSku, false)
    }

    fun setFreeTrial(subscriptionProductSku: String, freeTrial: Boolean) {
        preferences.putBoolean(SUBSCRIPTION_FREE_TRIAL_PREFIX + subscriptionProductSku, freeTrial)
    }

    fun isActive(subscriptionProductSku: String): Boolean {
        // The active flag is stored apart from the expiry time, and nothing here derives one from
        // the other, so each must be set on its own.
        return preferences.getBoolean(SUBSCRIPTION_PREFIX + subscriptionProductSku, false)
    }

    fun setActive(subscriptionProductSku: String, active: Boolean) {
        preferences.putBoolean(SUBSCRIPTION_PREFIX + subscriptionProductSku, active)
    }

    companion object {
        /**
         * Each prefix ends with a dot, which separates the field name from the SKU in the key and
         * keeps the four keys for one SKU distinct.
         */
        private const val SUBSCRIPTION_EXPIRES_ON_PREFIX = "Subscriptions.expiresOn."
        private const val SUBSCRIPTION_START_DATE_PREFIX = "Subscriptions.startDate."
        private const val SUBSCRIPTION_FREE_TRIAL_PREFIX = "Subscriptions.freeTrial."
        private const val SUBSCRIPTION_PREFIX = "Subscriptions.is_active."
    }
}
