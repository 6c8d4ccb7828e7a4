/*
 * Reacts to a change in the feature flags of the class of service.
 */
package com.galvidex.textfree.call.app.usecase

import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import com.galvidex.textfree.call.util.PstnRedirectManager
import features.FeatureFlag2
import account.api.AccountRepository
import javax.inject.Inject

open class HandleClassOfServiceUpdated @Inject constructor(
    private val classOfServicesPreferences: ClassOfServicesPreferences,
    private val pstnRedirectManager: PstnRedirectManager,
    private val accountRepository: AccountRepository,
    private val pingerLogger: PingerLogger
) {
    open fun onFeaturesUpdated(updatedFeatures: List<FeatureFlag2>) {
        // This applies only when WIFI_CALLING is among the changed flags and the preferences now
        // show it as disabled. The PSTN redirect state for WIFI_CALLING is then set to false for
        // the active account.
        if (updatedFeatures.contains(FeatureFlag2.WIFI_CALLING) && !classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.WIFI_CALLING)) {
            pstnRedirectManager.updatePstnRedirectStateAndUpdateUI(
                PstnRedirectManager.PstnRedirectState.WIFI_CALLING, false, accountRepository.getActiveAccount()!!)
        }
        // The logging state is refreshed on every call, whether or not Wi-Fi calling changed.
        pingerLogger.refreshLoggingState()
    }
}
