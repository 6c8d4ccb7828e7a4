/*
 * Stores per-feature class-of-service switches as booleans under the key "ClassOfService." plus
 * the feature name, beside a gifting flag. Features default to off and gifting defaults to
 * allowed.
 */
package com.galvidex.common.store.preferences

import com.galvidex.common.store.AppPreferencesQualifier
import com.galvidex.common.store.SharedPreferencesWrapper
import features.FeatureFlag2

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ClassOfServicesPreferences @Inject constructor(
    @AppPreferencesQualifier private val preferences: SharedPreferencesWrapper
) {

    fun isGiftingAllowed(): Boolean = preferences.getBoolean(KEY_ALLOW_GIFTING, true)

    fun setGiftingAllowed(value: Boolean) =
        preferences.putBoolean(KEY_ALLOW_GIFTING, value)

    fun isFeatureEnabled(feature: FeatureFlag2): Boolean =
        preferences.getBoolean(CLASS_OF_SERVICE_PREFIX + feature.featureName, false)

    fun setFeatureEnabled(feature: FeatureFlag2, value: Boolean) =
        preferences.putBoolean(CLASS_OF_SERVICE_PREFIX + feature.featureName, value)

    /**
     * Scans every stored entry and keeps keys with the prefix whose value is exactly Boolean true,
     * then strips the prefix. Example: ClassOfService.voice=true yields "voice", while a false or
     * non-boolean value is skipped.
     */
    fun getEnabledFeatures(): List<String> {
        return preferences.preferences.all
            .filter { it.key.startsWith(CLASS_OF_SERVICE_PREFIX) && it.value == true }
            .map { it.key.substringAfter(CLASS_OF_SERVICE_PREFIX) }
            .toList()
    }

    private companion object {
        const val KEY_ALLOW_GIFTING = "allow_gifting"
        const val CLASS_OF_SERVICE_PREFIX = "ClassOfService."
    }
}
