/*
 * Shows notification actions to users who have any of three feature flags or either of two
 * subscriptions. The flags come from class-of-service preferences and the subscriptions from the
 * billing client, which is only created when first needed.
 */
package com.galvidex.textfree.call.notifications

import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import com.galvidex.textfree.call.billing.PingerBillingClient
import com.galvidex.textfree.call.billing.product.FlavoredSubscriptionProduct
import features.FeatureFlag2
import javax.inject.Inject
import toothpick.Lazy

class TFNotificationActionVisibilityProvider @Inject constructor(
    private val pingerBillingClient: Lazy<PingerBillingClient>,
    private val classOfServicesPreferences: ClassOfServicesPreferences
) : NotificationActionVisibility {

    /**
     * Checks run in order and stop at the first that passes, so the billing client is reached only
     * when all three flags are off.
     */
    override fun isActionVisible(accountId: String): Boolean {
        return classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.HIDE_ADS) ||
            classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.PHONE_NOT_EXPIRABLE) ||
            classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.VOICEMAIL_TRANSCRIPTION) ||
            pingerBillingClient.get().isSubscribed(FlavoredSubscriptionProduct.Subscription499) ||
            pingerBillingClient.get().isSubscribed(FlavoredSubscriptionProduct.ReserveNumberMonthly)
    }
}
