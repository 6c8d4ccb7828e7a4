/*
 * Decides whether to promote the app by reading one class-of-services feature flag from
 * preferences and returning its inverse.
 */
package com.galvidex.textfree.call.changenumber.domain

import changephonenumber.PromoteAppSubscriptionChecker
import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import features.FeatureFlag2
import javax.inject.Inject

class TextfreePromoteAppSubscriptionChecker @Inject constructor(
    private val classOfServicesPreferences: ClassOfServicesPreferences
) : PromoteAppSubscriptionChecker {
    /**
     * Returns true exactly when ALLOW_PHONE_NUMBER_CHANGE is not enabled.
     */
    override fun shouldPromoteApp(): Boolean =
        !classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.ALLOW_PHONE_NUMBER_CHANGE)
}
