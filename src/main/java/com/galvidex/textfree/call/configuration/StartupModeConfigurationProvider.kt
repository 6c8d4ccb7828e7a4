package com.galvidex.textfree.call.configuration

import com.galvidex.pingerrestrequest.repository.ConfigurationRepository
import javax.inject.Inject

internal class StartupModeConfigurationProvider @Inject constructor(
    private val configurationRepository: ConfigurationRepository,
) {
    // How many records to fetch per page when fetching latest communications for the very first time
    fun getLatestCommunicationInitialPageSize(): Int = configurationRepository.getConfigValue(
        "communications",
        "latestCommunicationInitialPageSize"
    ) as? Int ?: 500

    // Maximum number of latest communications
    fun getLatestCommunicationMaxCount(): Int = configurationRepository.getConfigValue(
        "communications",
        "latestCommunicationMaxCount"
    ) as? Int ?: 5000

    // How many records to fetch per page when fetching latest communications
    fun getLatestCommunicationPageSize(): Int = configurationRepository.getConfigValue(
        "communications",
        "latestCommunicationPageSize"
    ) as? Int ?: 1000

    // Configured retry count, plus one
    fun getFmsLiteStartupSyncRetries(): Int = (configurationRepository.getConfigValue(
        "communications",
        "fmsLiteStartupSyncRetries"
    ) as? Int ?: 3) + 1

    companion object
}
