package com.galvidex.textfree.call.util

import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import com.galvidex.common.store.preferences.UserPreferences
import com.galvidex.textfree.call.app.TFService
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.product.SubscriptionProduct

import features.FeatureFlag2

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FeatureChecker @Inject constructor(
    private val pingerBillingClient: PingerBillingClient,
    private val tfService: TFService,
    private val userPreferences: UserPreferences,
    private val classOfServicesPreferences: ClassOfServicesPreferences
) {

    /**
     * Given a [feature] and its product(s)
     * this method returns false if one of the products has been bought,
     * otherwise whether the feature is enabled by CoS
     */

    fun hasFeature(feature: FeatureFlag2?, vararg products: SubscriptionProduct?): Boolean {
        // A null feature is never available.
        if (feature == null) {
            return false
        }

        // A null product is skipped. Owning any listed product hides the feature. With no
        // products, only the class-of-services setting decides.
        if (products.any { subscriptionProduct ->
                (subscriptionProduct != null) && pingerBillingClient.isSubscribed(subscriptionProduct)
            }) {
            return false
        }

        // Reached only when the feature is non-null and no listed product is subscribed.
        return classOfServicesPreferences.isFeatureEnabled(feature)
    }
}
