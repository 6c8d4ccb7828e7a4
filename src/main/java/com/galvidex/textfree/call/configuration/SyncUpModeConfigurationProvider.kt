/*
 * Exposes two communications settings from ConfigurationRepository. Each read queries the
 * repository again and falls back to a default when the value is absent or has the wrong type.
 */
package com.galvidex.textfree.call.configuration

import com.galvidex.pingerrestrequest.repository.ConfigurationRepository

import javax.inject.Inject

class SyncUpModeConfigurationProvider @Inject constructor(
    private val configurationRepository: ConfigurationRepository
) {

    val fmsStartDate: String
        get() = configurationRepository.getConfigValue("communications", "fmsStartDate") as? String ?: "2018-09-20 00:00:00"

    val isFmsLiteEnabled: Boolean
        get() = configurationRepository.getConfigValue("communications", "fmsLiteEnabled") as? Boolean ?: false
}
