/*
 * Decides whether minute balances should be shown. They are hidden when the class of service
 * enables free calling, and shown otherwise.
 */
package com.galvidex.textfree.call.util.ui.minutes

import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import features.FeatureFlag2
import minutes.MinutesVisibilityChecker
import javax.inject.Inject

class TextfreeMinutesVisibilityChecker @Inject constructor(
    private val classOfServicesPreferences: ClassOfServicesPreferences,
) : MinutesVisibilityChecker {

    override fun shouldShowMinutes(): Boolean {
        return !classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.FREE_CALLING)
    }
}
