package com.galvidex.textfree.call.help

import com.galvidex.pingerrestrequest.repository.ConfigurationRepository
import javax.inject.Inject

/**
 * Class that can load system status url from configuration.
 */
class SystemStatusUrlProvider @Inject constructor(
    private val configurationRepository: ConfigurationRepository,
) {
    /**
     * Returns null when the "statusUrl" config value is absent or is not a String.
     */
    fun getStatusUrl() =
        configurationRepository.getConfigValue("statusUrl") as? String
}
