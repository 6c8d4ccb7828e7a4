package com.galvidex.textfree.call.util.ui.minutes

import classofservice.ClassOfService
import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import minutesvisibility.MinutesVisibilityChecker
import javax.inject.Inject

class TextfreeMinutesVisibilityChecker @Inject constructor(
    private val classOfServicesPreferences: ClassOfServicesPreferences,
) : MinutesVisibilityChecker {

    /**
     * Minutes are shown only when the account lacks the free-calling class of service.
     */
    override fun isVisible(): Boolean {
        return !classOfServicesPreferences.hasClassOfService(ClassOfService.FREE_CALLING)
    }
}
