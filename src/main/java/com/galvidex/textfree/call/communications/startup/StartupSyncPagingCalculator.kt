/*
 * Sizes each page of the startup download of latest communications from three config values that
 * are read on every call, so the last page stops exactly at the configured maximum.
 */
package com.galvidex.textfree.call.communications.startup

import com.galvidex.textfree.call.configuration.CommunicationsConfigurationProvider
import javax.inject.Inject
import app.conversation2.AccountCommunicationsMetadata

internal class StartupSyncPagingCalculator @Inject constructor(
    private val startupModeConfigurationProvider: CommunicationsConfigurationProvider
) {

    fun calculatePageSize(updatedMetadata: AccountCommunicationsMetadata): Int {
        val maxCount = startupModeConfigurationProvider.latestCommunicationMaxCount
        val totalDownloaded = updatedMetadata.latestCommunicationsDownloadedCount

        // With 500 initial, 5000 max and 1000 page size, nothing downloaded gives 500, and 4500
        // downloaded gives min(1000, 500) = 500, which ends at 5000.
        return if (totalDownloaded == 0) {
            minOf(startupModeConfigurationProvider.latestCommunicationInitialPageSize, maxCount)
        } else {
            val remaining = maxCount - totalDownloaded
            minOf(startupModeConfigurationProvider.latestCommunicationPageSize, remaining)
        }
    }

    fun isMaxCountReached(metadata: AccountCommunicationsMetadata): Boolean {
        return metadata.latestCommunicationsDownloadedCount >= startupModeConfigurationProvider.latestCommunicationMaxCount
    }
}
