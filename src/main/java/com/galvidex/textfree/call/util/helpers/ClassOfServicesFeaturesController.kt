/*
 * Applies class-of-service results to locally stored feature flags. A successful
 * GetClassOfServiceRequest response is first adjusted so HIDE_ADS is on when the should_hide_ads
 * resource is true. It is then merged against ClassOfServicesPreferences. The features whose
 * stored state changed are sent as a message through RequestService and passed to
 * HandleClassOfServiceUpdated.
 */
package com.galvidex.textfree.call.util.helpers

import android.content.Context
import com.galvidex.common.logger.PingerLogger
import com.galvidex.common.messaging.RequestService
import com.galvidex.common.store.preferences.ClassOfServicesPreferences
import com.galvidex.pingerrestrequest.account.classofservice.GetClassOfServiceRequest
import com.galvidex.textfree.call.app.usecase.HandleClassOfServiceUpdated
import com.galvidex.textfree.call.util.AndroidMessageProvider
import features.FeatureFlag2
import java.util.logging.Level
import javax.inject.Inject
import javax.inject.Singleton
import app.network.error.RequestError
import app.resources.BoolRes

@Singleton
open class ClassOfServicesFeaturesController @Inject internal constructor(
    private val context: Context,
    private val logger: PingerLogger,
    private val requestService: RequestService,
    private val preferences: ClassOfServicesPreferences,
    private val messageProvider: AndroidMessageProvider,
    private val handleClassOfServiceUpdated: HandleClassOfServiceUpdated
) {
    private val shouldHideAds: Boolean
        get() = context.resources.getBoolean(BoolRes.should_hide_ads)

    open fun disableFeature(feature: FeatureFlag2) {
        preferences.setFeatureEnabled(feature, false)
    }

    open fun enableFeature(feature: FeatureFlag2) {
        preferences.setFeatureEnabled(feature, true)
    }

    /**
     * Any other response type, including null, does nothing. The response's own enabled and
     * disabled lists are changed in place, which moves HIDE_ADS from disabled to enabled.
     */
    open fun handleClassOfServiceResponse(response: RequestError?) {
        if (response is GetClassOfServiceRequest.Success) {
            if (shouldHideAds && !response.enabledFeatures.contains(FeatureFlag2.HIDE_ADS)) {
                response.enabledFeatures.add(FeatureFlag2.HIDE_ADS)
                if (response.disabledFeatures.contains(FeatureFlag2.HIDE_ADS)) {
                    response.disabledFeatures.remove(FeatureFlag2.HIDE_ADS)
                }
            }
            // The message carries only the changed features, not the whole response.
            val message = messageProvider.obtainMessage()
            val updatedFeatures = mergeFeatures(response.enabledFeatures, response.disabledFeatures)
            message.obj = updatedFeatures
            message.what = 1067
            requestService.sendMessage(message)

            handleClassOfServiceUpdated.onFeaturesUpdated(updatedFeatures)
        }
    }

    /**
     * Returns only the flags whose stored value flips, but writes every listed flag to
     * preferences. Each flag is checked before it is written. A flag in both lists ends up
     * disabled and can be returned twice. For example, X stored off and listed in both is added
     * when enabled, then added again when disabled.
     */
    fun mergeFeatures(enabledFeatures: List<FeatureFlag2>, disabledFeatures: List<FeatureFlag2>): List<FeatureFlag2> {
        val updatedFeatures = mutableListOf<FeatureFlag2>()
        enabledFeatures.forEach {
            if (!preferences.isFeatureEnabled(it)) {
                logger.logToUnifiedLogger(Level.INFO, "Class of Service: Feature enabled: $it")
                updatedFeatures.add(it)
            }
            enableFeature(it)
        }
        disabledFeatures.forEach {
            if (preferences.isFeatureEnabled(it)) {
                updatedFeatures.add(it)
                logger.logToUnifiedLogger(Level.INFO, "Class of Service: Feature disabled: $it")
            }
            disableFeature(it)
        }
        return updatedFeatures
    }
}
