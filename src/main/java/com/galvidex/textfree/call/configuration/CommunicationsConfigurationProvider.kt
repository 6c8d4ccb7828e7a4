/*
 * Exposes startup-sync settings from the communications config category as computed properties.
 * Each getter queries the repository on every access, so two reads can differ if the config
 * changes between them. A value of the wrong type falls back to the companion default.
 */
package com.galvidex.textfree.call.configuration

import com.galvidex.common.store.preferences.flag.FlagPreferences
import com.galvidex.pingerrestrequest.repository.ConfigurationRepository
import javax.inject.Inject

class CommunicationsConfigurationProvider @Inject constructor(
    private val configurationRepository: ConfigurationRepository,
    private val flagPreferences: FlagPreferences,
) {

    /**
     * StartupSyncPagingCalculator uses this only for the first page, when nothing has been
     * downloaded yet.
     */
    val latestCommunicationInitialPageSize: Int get() = configurationRepository.getConfigValue(
        STARTUP_COMMUNICATIONS_CATEGORY, LATEST_COMMUNICATION_INITIAL_PAGE_SIZE_KEY
    ) as? Int ?: LATEST_COMMUNICATION_INITIAL_PAGE_SIZE_DEFAULT

    /**
     * StartupSyncPagingCalculator reads this both as the cap on the last page and as its stop
     * condition.
     */
    val latestCommunicationMaxCount: Int
        get() = configurationRepository.getConfigValue(
            STARTUP_COMMUNICATIONS_CATEGORY, LATEST_COMMUNICATION_MAX_COUNT_KEY
        ) as? Int ?: LATEST_COMMUNICATION_MAX_COUNT_DEFAULT

    val latestCommunicationPageSize: Int
        get() = configurationRepository.getConfigValue(
            STARTUP_COMMUNICATIONS_CATEGORY, LATEST_COMMUNICATION_PAGE_SIZE_KEY
        ) as? Int ?: LATEST_COMMUNICATION_PAGE_SIZE_DEFAULT

    /**
     * The result is one more than the configured number: the default 3 yields 4, and a configured
     * 0 yields 1.
     */
    val fmsLiteStartupSyncRetries: Int get() = (configurationRepository.getConfigValue(
        STARTUP_COMMUNICATIONS_CATEGORY, FMS_LITE_STARTUP_SYNC_RETRIES_KEY
    ) as? Int ?: FMS_LITE_STARTUP_SYNC_RETRIES_DEFAULT).plus(1)

    /**
     * Only a Boolean counts for this key; an Int or a String stored under it still yields the
     * false default.
     */
    val markAllAsRead: Boolean get() = configurationRepository.getConfigValue(
        STARTUP_COMMUNICATIONS_CATEGORY, MARK_ALL_AS_READ_KEY
    ) as? Boolean ?: MARK_ALL_AS_READ_DEFAULT

    companion object {
        private const val STARTUP_COMMUNICATIONS_CATEGORY = "communications"
        private const val LATEST_COMMUNICATION_INITIAL_PAGE_SIZE_KEY = "latestCommunicationInitialPageSize"
        private const val LATEST_COMMUNICATION_INITIAL_PAGE_SIZE_DEFAULT = 500

        private const val LATEST_COMMUNICATION_MAX_COUNT_KEY = "latestCommunicationMaxCount"
        private const val LATEST_COMMUNICATION_MAX_COUNT_DEFAULT = 5000

        private const val LATEST_COMMUNICATION_PAGE_SIZE_KEY = "latestCommunicationPageSize"
        private const val LATEST_COMMUNICATION_PAGE_SIZE_DEFAULT = 1000

        private const val FMS_LITE_STARTUP_SYNC_RETRIES_KEY = "fmsLiteStartupSyncRetries"
        private const val FMS_LITE_STARTUP_SYNC_RETRIES_DEFAULT = 3

        private const val MARK_ALL_AS_READ_KEY = "markAllAsRead"
        private const val MARK_ALL_AS_READ_DEFAULT = false
    }
}
