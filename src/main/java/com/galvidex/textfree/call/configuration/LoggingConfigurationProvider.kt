/*
 * Reads the logging config flag that controls automatic log upload on database corruption.
 */
package com.galvidex.textfree.call.configuration

import com.galvidex.pingerrestrequest.repository.ConfigurationRepository
import javax.inject.Inject

class LoggingConfigurationProvider @Inject constructor(
    private val configurationRepository: ConfigurationRepository,
) {
    fun isAutomaticLogUploadOnDbCorruption(): Boolean {

        // This is evaluated on every call; a missing or non-Boolean value gives false, so uploads
        // stay off unless the config holds true.
        return (configurationRepository.getConfigValue(
            CATEGORY, AUTO_UPLOAD_AFTER_CORRUPTION_KEY
        ) as? Boolean) ?: AUTO_UPLOAD_AFTER_CORRUPTION_DEFAULT

    }

    companion object {
        private const val CATEGORY = "logging"
        private const val AUTO_UPLOAD_AFTER_CORRUPTION_KEY = "automaticLogUploadOnDbCorruption"
        private const val AUTO_UPLOAD_AFTER_CORRUPTION_DEFAULT = false
    }
}
