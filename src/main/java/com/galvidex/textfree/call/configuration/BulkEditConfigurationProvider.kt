/*
 * Decides whether bulk edit is on by combining a local release flag with a remote config value;
 * the flag is checked first, and the remote value is read only when the flag is on.
 */
package com.galvidex.textfree.call.configuration

import com.galvidex.common.store.preferences.flag.DevFlag
import com.galvidex.common.store.preferences.flag.FlagPreferences
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository
import javax.inject.Inject

class BulkEditConfigurationProvider @Inject constructor(
    private val configurationRepository: ConfigurationRepository,
    private val flagPreferences: FlagPreferences,
) {

    fun isBulkEditConfigEnabled(): Boolean {
        val isBulkEditEnabled = flagPreferences.isFlagEnabled(DevFlag.Release.BulkEditConfigEnabled)

        // With the flag on, a missing or non-Boolean config value yields true; with the flag off
        // the result is false, whatever the config holds.
        return if (isBulkEditEnabled) {
            (configurationRepository.getConfigValue(BULK_EDIT_CATEGORY, BULK_EDIT_ENABLED) as? Boolean)
                ?: BULK_EDIT_ENABLED_DEFAULT
        } else {
            false
        }
    }

    companion object {
        private const val BULK_EDIT_CATEGORY = "communications"
        private const val BULK_EDIT_ENABLED = "bulkEditConfigEnabled"
        private const val BULK_EDIT_ENABLED_DEFAULT = true
    }
}
