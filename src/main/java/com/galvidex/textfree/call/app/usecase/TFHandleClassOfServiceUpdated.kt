/*
 * Extends the shared class-of-service update handling with ad clearing and verification-code
 * unmasking. The base handling runs first, then each extra step runs only for the flags present in
 * the update list.
 */
package com.galvidex.textfree.call.app.usecase

import account.api.AccountRepository
import app.ads2.AdsController
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import com.galvidex.textfree.call.util.PstnRedirectManager
import com.galvidex.textfree.call.util.helpers.ThreadHandler
import com.galvidex.textfree.call.verificationcode.domain.usecases.UnmaskVerificationCodes
import features.FeatureFlag2
import javax.inject.Inject
import kotlinx.coroutines.runBlocking

/**
 * Four dependencies go to the base by name; the preferences and logger are also kept here, and the
 * unmasking use case and thread handler are used only by this subclass.
 */
class TFHandleClassOfServiceUpdated @Inject constructor(
    pstnRedirectManager: PstnRedirectManager,
    accountRepository: AccountRepository,
    private val classOfServicesPreferences: ClassOfServicesPreferences,
    private val pingerLogger: PingerLogger,
    private val unmaskVerificationCodes: UnmaskVerificationCodes,
    private val threadHandler: ThreadHandler
) : HandleClassOfServiceUpdated(
    pstnRedirectManager = pstnRedirectManager,
    accountRepository = accountRepository,
    classOfServicesPreferences = classOfServicesPreferences,
    pingerLogger = pingerLogger
) {

    override fun onFeaturesUpdated(updatedFeatures: List<FeatureFlag2>) {
        // Calling super first keeps the base handling ahead of the extra steps below.
        super.onFeaturesUpdated(updatedFeatures)
        if (updatedFeatures.contains(FeatureFlag2.HIDE_ADS)) {
            val showAds = classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.HIDE_ADS)
            pingerLogger.logInfo("Sending hide ads updated event with showAds=$showAds oldShowAds")
            // Ads are cleared whenever HIDE_ADS appears in the update, whether the flag turned on
            // or off.
            AdsController.clearAds()
        }

        // Both conditions must hold, so a VERIFICATION_CODE update that disables the feature does
        // nothing here.
        if (updatedFeatures.contains(FeatureFlag2.VERIFICATION_CODE) && classOfServicesPreferences.isFeatureEnabled(FeatureFlag2.VERIFICATION_CODE)) {
            threadHandler.executeOnThread(
                { runBlocking { unmaskVerificationCodes() } },
                "Unmasking verification codes"
            )
        }
    }
}
